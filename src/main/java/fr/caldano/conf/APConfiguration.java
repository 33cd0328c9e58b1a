/*
 * Class-level annotation carrying the settings that MileRix.onCreate reads by reflection while the
 * app runs, which needs RUNTIME retention.
 */
package fr.caldano.conf;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @deprecated
 */
@Deprecated
@Documented
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = { ElementType.TYPE })
public @interface APConfiguration {

	//Classe de l'activite mere
	public Class myActivity();
	
	public String appkey();

	public String appName();

	// Vient de Google
	public String projectID() default "0000";

	public int notificationIcon() default 0;

	// Empty means no background color; otherwise a string Color.parseColor accepts, such as
	// "#FF0000".
	public String notificationBackgroundColor() default "";
}
