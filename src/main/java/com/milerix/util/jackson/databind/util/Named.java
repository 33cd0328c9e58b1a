package com.milerix.util.jackson.databind.util;

/**
 * Supporting interface for objects that expose a name.
 */
public interface Named
{
    public String getName();
}
