/*
 * Annotation with no elements, kept at runtime so that reflection can detect it.
 */
package alnolia;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface RuntimeMarker {
}
