package cn.braletor.ott;

/**
 * Posted when a tile opens the third-party news page.
 */
public class NewsStartEventBean {
}
