package cn.braletor.ott.lib.base;

/**
 * Base of the page presenters.
 */
public class BasePresenter {
}
