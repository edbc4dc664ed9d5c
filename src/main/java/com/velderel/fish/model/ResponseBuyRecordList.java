/*
 * Response wrapper with a purchase record list as payload and a total count.
 */
package com.velderel.fish.model;

import com.common.http.model.GsonObjModel;

import java.util.List;

public class ResponseBuyRecordList extends GsonObjModel<List<BuyRecordListEntity>> {
    public String totalNumber;
}
