/*
 * Routes JSON bodies through ParseRequestCallBack.onSucceed into an anonymous subclass that
 * records each callback in order. resultstate 0 and 1 both reach onParseSuccess with their outbo,
 * 2 reaches onNetWorkFailure with its message, and text that is not JSON reaches onParseFailure.
 */
package com.example.administrator.tiaojiezaixian.tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ParseRequestCallBackTest {

    /**
     * Filled in call order, so the final toString shows the routing sequence.
     */
    private final List<String> calls = new ArrayList<>();

    private final ParseRequestCallBack callBack = new ParseRequestCallBack() {
        @Override
        public void onParseSuccess(RequestBaseParse baseParse) {
            calls.add("success " + baseParse.getResultstate() + " " + baseParse.getOutbo());
        }

        @Override
        public void onParseFailure(String s) {
            calls.add("parse failure");
        }

        @Override
        public void onFailureNoData(String s) {
            calls.add("no data");
        }

        @Override
        public void onNetWorkFailure(String s) {
            calls.add("network " + s);
        }
    };

    @Test
    public void resultStatesRouteToTheirCallbacks() {
        callBack.onSucceed("{\"resultstate\":0,\"outbo\":\"Pass\"}");
        // A resultstate of 1 with a message still counts as a success and passes outbo through.
        callBack.onSucceed("{\"resultstate\":1,\"message\":\"请重新登陆\",\"outbo\":\"x\"}");
        callBack.onSucceed("{\"resultstate\":2,\"message\":\"refused\"}");
        callBack.onSucceed("not json");
        assertEquals("[success 0 Pass, success 1 x, network refused, parse failure]", calls.toString());
    }
}
