/*
 * ResolveData fills Item from the reply's "Item" object as a SavePushSettingModel.
 */
package com.peltera.CaringStar.Model;

public class ReturnSavePushSettingModel {
	public SavePushSettingModel Item=new SavePushSettingModel();
}
