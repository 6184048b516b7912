package com.norretia.lcsa.lcsap.evaluate.adapter;

/**
 * Grid of the unfinished item titles. It is the finished grid's adapter (same cells, data,
 * highlighted position and OnTemClickListener), kept under its own name for the second grid.
 */
public class EvaluateStateUnfinishAdapter extends EvaluateStateFinishAdapter {
}
