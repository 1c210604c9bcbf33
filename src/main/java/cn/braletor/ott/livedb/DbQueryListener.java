package cn.braletor.ott.livedb;

import cn.braletor.ott.livebean.ReserveBean;

import java.util.List;

/**
 * Receives the rows of a reservation query.
 */
public interface DbQueryListener {

    void query(List<ReserveBean> list);
}
