/*
 * Declares an empty class with no fields or methods.
 */
package cn.braletor.ott.app.home.holder;

public class DummyHolder {
}
