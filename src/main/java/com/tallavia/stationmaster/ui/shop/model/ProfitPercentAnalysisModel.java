package com.tallavia.stationmaster.ui.shop.model;

/**
 * Answer of GET /app0/profitpercentanalysis/: profit percent per month, with the axis range, the
 * shape of ProfitAnalysisModel.
 */
public class ProfitPercentAnalysisModel extends ProfitAnalysisModel {
}
