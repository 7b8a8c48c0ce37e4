package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ValueExpressionDAO;
import com.cyvavik.umovandroid.lib.vo.ValueExpressionVO;
import com.cyvavik.umovandroid.service.CrudService;

/**
 * Creates the value expressions of activities, sections and fields. They have no id: the ones an
 * object had go with its activity (ActivityTaskExtractor deletes the activity's children), so
 * the records only create.
 */
public class ValueExpressionExtractor extends EntityExtractor {

    private ValueExpressionDAO valueExpressionDAO;

    public ValueExpressionExtractor(Context context) {
        super();
        valueExpressionDAO = new ValueExpressionDAO(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        ValueExpressionVO expression = new ValueExpressionVO();
        // No id is read; the record starts with the object type.
        expression.setObjectType(recordData.getNextInt());
        expression.setObjectId(recordData.getNextLong());
        expression.setMoment(recordData.getNextInt());
        expression.setFieldId(recordData.getNextLong());
        expression.setExpression(recordData.getNextString());
        expression.setConvertEmptyValuesToZero(recordData.getNextBooleanAs1Or0());
        expression.setOrdination(recordData.getNextInt());
        // Always a create: the same record received twice without its activity's children being
        // deleted in between is stored twice.
        valueExpressionDAO.create(expression);
    }

    /**
     * Written through the DAO; nothing is deleted by id.
     */
    @Override
    public CrudService getService() {
        return null;
    }
}
