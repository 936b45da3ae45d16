/*
 * Receives the list a file scan produces, one map per file.
 */
package com.drarovik.pptfilereader;

import java.util.HashMap;
import java.util.List;

public interface GetCallBack {
    void callBack(List<HashMap<String, String>> list);
}
