/*
 * Stand-in for the QuickSDK order entity: keeps each field that is set, in order, and shows them in
 * toString for the log.
 */
package com.quicksdk.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class OrderInfo {

    private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

    public void setGoodsID(String goodsID) {
        fields.put("goodsID", goodsID);
    }

    public void setGoodsName(String goodsName) {
        fields.put("goodsName", goodsName);
    }

    public void setGoodsDesc(String goodsDesc) {
        fields.put("goodsDesc", goodsDesc);
    }

    public void setCount(int count) {
        fields.put("count", count);
    }

    public void setAmount(int amount) {
        fields.put("amount", amount);
    }

    public void setCpOrderID(String cpOrderID) {
        fields.put("cpOrderID", cpOrderID);
    }

    public String getCpOrderID() {
        return (String) fields.get("cpOrderID");
    }

    public void setExtrasParams(String extrasParams) {
        fields.put("extrasParams", extrasParams);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
