// Stands in for afinal's @ViewInject: marks a field to be set to the view with this id, and optionally names the click handler method.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    /**
     * afinal's annotation also takes longClick, itemClick and select handlers.
     */
    int id();

    String click() default "";
}
