/*
 * Contract for turning an ApiCall into a result whose Type getType reports. The nested Factory
 * builds adapters from a type, annotations and a RestService, and its static type helpers delegate
 * to TypeUtils.
 */
package alnolia;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public interface ResponseAdapter {

    Object convert(ApiCall data);

    Type getType();

    public static abstract class Factory {

        public abstract ResponseAdapter create(Type type, Annotation[] annotations, RestService retrofit);

        public static Class<?> getRawType(Type type) {
            return TypeUtils.getRawType(type);
        }

        public static Type getParameterType(int index, ParameterizedType type) {
            return TypeUtils.getParameterType(index, type);
        }

    }

}
