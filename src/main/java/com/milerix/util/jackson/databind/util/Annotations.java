package com.milerix.util.jackson.databind.util;

import java.lang.annotation.Annotation;

/**
 * General mechanism used for passing annotations in AnnotationMaps.
 */
public interface Annotations
{
    public <A extends Annotation> A get(Class<A> acls);
    
    public int size();
}
