// Stand-in for the iPayNow pay SDK's loading view type (not served).
package com.ipaynow.plugin.view;

public interface IpaynowLoading {
}
