/*
 * Runtime retention lets reflection read method, path and hasBody from annotated elements while
 * the program runs.
 */
package alnolia;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Interface for EndPoints
 *
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpEndpoint {
    String method();
    String path() default "";
    boolean hasBody() default false;
}
