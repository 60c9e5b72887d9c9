/*
 * Empty marker event that FullScreenPlayerActivity posts after back handling.
 */
package com.pridevo.floattube.events;

public class BackPressEvent {
}
