/*
 * Empty marker event; receiving it makes FullScreenPlayerActivity finish itself.
 */
package com.pridevo.floattube.events;

public class ExitFullScreenEvent {

}
