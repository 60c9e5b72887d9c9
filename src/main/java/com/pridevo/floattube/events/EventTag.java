/*
 * Empty class that declares no fields, methods or constructors.
 */
package com.pridevo.floattube.events;

public class EventTag {
}
