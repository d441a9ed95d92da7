/*
 * Stand-in for com.cjj MaterialRefreshLayout's listener (the library is not served by any
 * registry): told when a refresh starts.
 */
package com.cjj;

public interface MaterialRefreshListener {

    void onRefresh(MaterialRefreshLayout materialRefreshLayout);
}
