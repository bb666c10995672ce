/*
 * Declares the custom permission name used for cloud-to-device messages.
 */
package fr.evbelix.assurone_android;

@SuppressWarnings("ALL")
public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "evbelix.fr.assurone_android.permission.C2D_MESSAGE";
	}
}
