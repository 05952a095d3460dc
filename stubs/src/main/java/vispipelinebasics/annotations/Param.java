// Stand-in for the pipeline host's vispipelinebasics.annotations.Param, which no registry serves: only the members this project calls.
package vispipelinebasics.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a parameter of a component's input or attach method.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Param {

    String name();
}
