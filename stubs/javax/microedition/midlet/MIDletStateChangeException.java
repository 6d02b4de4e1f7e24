/*
 * Stand-in for the J2ME class of the same name, part of the small J2ME layer on Android that this
 * port runs on (see README).
 */
package javax.microedition.midlet;

public class MIDletStateChangeException extends Exception
{
}
