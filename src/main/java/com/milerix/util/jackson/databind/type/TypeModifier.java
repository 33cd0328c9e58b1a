package com.milerix.util.jackson.databind.type;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.TypeBindings;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.lang.reflect.Type;

/**
 * Extension point used to allow for more complex manipulation of
 * {@link com.fasterxml.jackson.databind.JavaType}
 * instances, without requiring extensions (subtypes) of
 * {@link com.fasterxml.jackson.databind.JavaType}.
 */
public abstract class TypeModifier
{
    /**
     * Method called by {@link com.fasterxml.jackson.databind.type.TypeFactory} to
     * give modifiers chance to modify Type for which type factory was
     * asked to construct a {@link com.fasterxml.jackson.databind.JavaType}.
     * Type given is the full type to resolve; and if it has type arguments
     * they must be resolved separately and made available via <code>bindings</code>.
     * Any changes made must be reflected in the return value; if so, implementation
     * should return a (newly constructed) {@link com.fasterxml.jackson.databind.JavaType}
     * that reflects these changes. If no changes are needed, input type should be
     * returned as is.
     *
     * @param type Type for which type factory was called to construct a <code>JavaType</code> 
     * @param bindings Type parameter bindings that apply to the input type
     * @param jdkType Unresolved base type from which input type (first argument) was
     *   resolved from, if any generic type information was available for specific type.
     *   Usually either a {@link java.lang.Class} or {@link java.lang.reflect.ParameterizedType},
     *   but may be other types assuming type factory has access to such information.
     *   May be null to indicate that no generic type information was available.
     * @param context Factory instance that is used for building or constructing {@link JavaType}
     *   instances; usually same as the factory that is modified.
     *
     * @return Modified (or, as the case may be, original) JavaType, if no changes are
     *   needed; otherwise reference to the new type instance
     */
    public abstract JavaType modifyType(JavaType type, Type jdkType,
            TypeBindings bindings, TypeFactory context);
}
