// Stand-in for the com.ipaynow pay SDK's loading view type (not served).
package com.ipaynow.plugin.view;

public interface IpaynowLoading {
}
