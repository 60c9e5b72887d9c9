/*
 * Empty event class that carries no data and declares no members.
 */
package com.pridevo.floattube.events;

public class PlaybackEvent {
}
