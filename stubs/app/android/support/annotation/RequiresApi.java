// Stand-in for the support annotations' RequiresApi (not served on Maven Central): marks code that
// needs at least the given API level.
package android.support.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.FIELD})
public @interface RequiresApi {
    // Unlike the support library, value has no default and there is no api member.
    int value();
}
