/*
 * Implements the payment callback listener with an empty callBack, so every payment result passed
 * to it is ignored.
 */
package com.torvira.comm.pay.callback;

import com.torvira.comm.pay.interfaces.PayIsPayedCommBackListenner;

public class Test implements PayIsPayedCommBackListenner
{

    public Test()
    {
    }

    @Override
    public void callBack(int arg, final String orderid, int objectId, int objectType, int payType)
    {
        
    }

}
