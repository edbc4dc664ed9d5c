/*
 * Response wrapper with a payment record list as payload and a total count.
 */
package com.velderel.fish.model;

import com.common.http.model.GsonObjModel;

import java.util.List;

public class ResponsePayRecordList extends GsonObjModel<List<PayRecordListEntity>> {
    public String totalNumber;
}
