package com.milerix.util.jackson.databind.util;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.TypeFactory;

/**
 * Interface used for value conversions needed to coerce values (most
 * often input values to match input type of a mutator, or result
 * of accessor to desired output type), usually to work around limitations
 * of proper (de)serializer usage, or for simplifying coercions.
 * It is usually configured via <code>@JsonSerialize(converter=...)</code>
 * or <code>@JsonDeserialize(converter=...)</code> annotations.
 *<p>
 * Often converters will also need to ensure that any necessary contextualization
 * (via {@link com.fasterxml.jackson.databind.ser.ContextualSerializer} or
 * {@link com.fasterxml.jackson.databind.deser.ContextualDeserializer})
 * is done to contained deserializer (if using converter
 * with contained types).
 *
 * @param <IN> Input type for conversion: type accepted as input value for
 *   converting
 * @param <OUT> Output type of conversion: type of the converted value
 */
public interface Converter<IN,OUT>
{
    /**
     * Method called to determine type of input values for conversion: basically
     * declared type of matching mutator (field, setter, creator parameter) or
     * value being serialized (which is usually of same static type declared
     * for accessor used to get value, or narrower type if serializer specified
     * with <code>@JsonSerialize(contentUsing=...)</code>.
     * 
     * @param typeFactory Type factory to use for constructing {@link JavaType}
     * 
     * @return Type representation of input type for this converter
     */
    public abstract JavaType getInputType(TypeFactory typeFactory);

    /**
     * Method called to determine actual output type from conversion, passed on next link
     * in processing chain (either next converter in chain, or standard serializer or deserializer).
     * 
     * @param typeFactory Type factory to use for constructing {@link JavaType}
     * 
     * @return Type representation of output for values conversion
     */
    public abstract JavaType getOutputType(TypeFactory typeFactory);

    /**
     * Actual conversion method. If input value is considered invalid,
     * method can return {@code null} to mean same as explicit
     * <code>null</code> input
     *
     * @param value Input value to convert
     * 
     * @return Converted value, if any, or <code>null</code> if there is no
     *    sensible conversion (which will be taken to mean same as explicit
     *    <code>null</code> for property)
     */
    public abstract OUT convert(IN value);

    /**
     * Abstract placeholder type that may be used to indicate "no conversion";
     * it adds no methods of its own.
     */
    public abstract static class None implements Converter<Object,Object> { }
}
