/*
 * Declares an empty abstract class with no fields, methods or behavior.
 */
package app.net.info;

public abstract class SignalInfoCollector$$ExternalSyntheticApiModelOutline0 {}
