/*
 * Runtime-retained annotation with a required name and optional alternates, empty by default.
 */
package alnolia;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AlternateName {
    String value();

    String[] alternate() default {};
}
