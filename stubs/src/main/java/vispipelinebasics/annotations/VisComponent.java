// Stand-in for the pipeline host's vispipelinebasics.annotations.VisComponent, which no registry serves: only the members this project calls.
package vispipelinebasics.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as a component a pipeline host can load, placed under the dotted menu path
 * {@code hierarchy}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface VisComponent {

    String hierarchy();

    String name();

    String description();

    String howtocite() default "";
}
