/*
 * Converts matrix drop-down answers between JSON and the question model. The answers for a
 * question form an object keyed by row value, and each row holds an object keyed by column id with
 * a string choice. setAnswerTypeMatrixDropDown gives every row its own copy of the question's
 * columns and fills them from that shape, and getMatrixDropDownAnswer rebuilds the same shape from
 * the rows. hasChange decides whether visibility is updated.
 */
package com.norretia.lcsa.evaluatetool.evaluatetool.manager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norretia.lcsa.evaluatetool.bean.ColumnBean;
import com.norretia.lcsa.evaluatetool.bean.QuestionBean;
import com.norretia.lcsa.evaluatetool.bean.RowBean;
import com.norretia.lcsa.evaluatetool.util.EmptyUtils;
import com.norretia.lcsa.evaluatetool.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class MatrixDropManager {

    /**
     * 解析矩阵下拉
     */
    public void setAnswerTypeMatrixDropDown(JsonObject answers, JsonObject relations, QuestionBean bean, String quesitonId, boolean hasChange) {
        if (answers == null) {
            if (hasChange) {
                bean.setVisible(false);
            }
            return;
        }
        List<RowBean> rows = bean.getRows();
        List<ColumnBean> columns = bean.getColumns();
        // A question without rows is hidden even when hasChange is false.
        if (EmptyUtils.isEmpty(rows)) {
            bean.setVisible(false);
            return;
        }
        //把列数据设置到行中
        for (int i = 0; i < rows.size(); i++) {
            RowBean rowBean = rows.get(i);
            // Each row needs its own ColumnBean objects because values are set per row; a shared
            // list would make every row show the last row's choices.
            rowBean.setColumns(copyColumns(columns));
        }

        JsonObject answerMatrixDropDown = GsonUtil.getJsonObject(answers, quesitonId);
        if (EmptyUtils.isEmpty(answerMatrixDropDown)) {
            if (hasChange) {
                bean.setVisible(false);
            }
            return;
        }
        for (int i = 0; i < rows.size(); i++) {
            RowBean rowBean = rows.get(i);
            // Example: answers {"q1":{"r1":{"c1":"A"}}} with row value "r1" fill that row's column
            // "c1" with "A"; rows missing from the object keep empty columns.
            JsonObject rowObject = GsonUtil.getJsonObject(answerMatrixDropDown, rowBean.getValue());
            if (rowObject == null) {
                continue;
            }
            List<ColumnBean> rowColumns = rowBean.getColumns();
            for (int j = 0; j < rowColumns.size(); j++) {
                ColumnBean columnBean = rowColumns.get(j);
                String value = GsonUtil.getString(rowObject, columnBean.getColumnId());
                columnBean.setValue(value);
            }
        }
        boolean hashAnwser = checkHashAnswer(rows);
        if (hasChange) {
            bean.setVisible(hashAnwser);
        }
    }

    private List<ColumnBean> copyColumns(List<ColumnBean> columns) {
        // A null list stays null, so rows without column templates keep none.
        if (columns == null) {
            return null;
        }
        Gson gson = new Gson();
        List<ColumnBean> copies = new ArrayList<ColumnBean>();
        for (ColumnBean column : columns) {
            // Serializing each column and parsing it back yields an independent copy.
            copies.add(gson.fromJson(gson.toJson(column), ColumnBean.class));
        }
        return copies;
    }

    /**
     * Returns true as soon as any row's own value is non-empty, and false for an empty list.
     */
    public boolean checkHashAnswer(List<RowBean> rows) {
        for (int i = 0; i < rows.size(); i++) {
            RowBean rowBean = rows.get(i);
            if (EmptyUtils.isNotEmpty(rowBean.getValue())) {
                return true;
            }
        }
        return false;
    }


    /**
     * 获取矩阵下拉的答案
     */
    public void getMatrixDropDownAnswer(JsonObject answers, QuestionBean questionBean, String quesitonId) {
        JsonObject matrixDropDown = new JsonObject();
        List<RowBean> rows = questionBean.getRows();
        if (EmptyUtils.isEmpty(rows)) {
            return;
        }
        for (int i = 0; i < rows.size(); i++) {
            RowBean rowBean = rows.get(i);
            JsonObject rowDropDown = new JsonObject();
            List<ColumnBean> columns = rowBean.getColumns();
            // Rows without columns are left out of the result entirely.
            if (EmptyUtils.isEmpty(columns)) {
                continue;
            }
            for (int j = 0; j < columns.size(); j++) {
                ColumnBean columnBean = columns.get(j);
                rowDropDown.addProperty(columnBean.getColumnId(), columnBean.getValue());
            }
            matrixDropDown.add(rowBean.getValue(), rowDropDown);
        }
        // Replaces any earlier answer stored under the same question id; with no rows the answers
        // object is left untouched.
        answers.add(quesitonId, matrixDropDown);
    }

}
