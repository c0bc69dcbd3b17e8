/*
 * Empty public base class with no members; Binding extends it.
 */
package game;

public class BaseNode {}
