package com.tallavia.stationmaster.ui.login.model;

import com.tallavia.stationmaster.base.BaseModel;

/**
 * Answer to the SMS code request: only errno and errmsg are read.
 */
public class CodeModel extends BaseModel {
}
