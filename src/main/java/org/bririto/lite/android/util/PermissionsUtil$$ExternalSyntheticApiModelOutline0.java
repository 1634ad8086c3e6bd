/*
 * Declares an empty final class with no fields or methods.
 */
package org.bririto.lite.android.util;

public final class PermissionsUtil$$ExternalSyntheticApiModelOutline0 {

}
