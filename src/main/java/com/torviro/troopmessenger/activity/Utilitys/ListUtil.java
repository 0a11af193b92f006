/*
 * Treats null and zero-size lists alike as empty, sparing callers a separate null check.
 */
package com.torviro.troopmessenger.activity.Utilitys;

import java.util.List;

public class ListUtil {
    public ListUtil(){};
    public static boolean isEmpty(List list){
        if(list == null){
            return true;
        }
        return list.size() == 0;
    }
}
