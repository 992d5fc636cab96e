// Stand-in for the Chartboost SDK (com.chartboost.sdk.Model.CBError): the reasons an ad fails to load.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        NO_AD_FOUND
    }
}
