/*
 * Builds one ValidationExpressionVO per record from its fields in stream order and passes it, with
 * the DAO, to the inherited createOrUpdate.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ValidationExpressionDAO;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.service.CrudService;

/**
 * Creates or updates the validation expressions of activities, sections and fields by id.
 */
public class ValidationExpressionExtractor extends EntityExtractor {

    private ValidationExpressionDAO validationExpressionDAO;

    public ValidationExpressionExtractor(Context context) {
        super();
        validationExpressionDAO = new ValidationExpressionDAO(context);
    }

    @Override
    public void extractRecord(RecordData recordData) {
        ValidationExpressionVO expression = new ValidationExpressionVO();
        // Fields are consumed in sequence, so this order is the record layout: id, object type and
        // object id, moment, expression, action on false, message, then the flags, ordination and
        // sentence.
        expression.setId(recordData.getNextLong());
        expression.setObjectType(recordData.getNextInt());
        expression.setObjectId(recordData.getNextLong());
        expression.setMoment(recordData.getNextInt());
        expression.setExpression(recordData.getNextString());
        expression.setWhatDoIfReturnsFalse(recordData.getNextInt());
        expression.setValidationMessage(recordData.getNextString());
        // Flags are read as 1 or 0 among int and string fields, so each line's reader kind must
        // match the type sent in that position.
        expression.setPlayAlertOnError(recordData.getNextBooleanAs1Or0());
        expression.setOrdination(recordData.getNextInt());
        expression.setExecuteOnlyIfFieldIsVisible(recordData.getNextBooleanAs1Or0());
        expression.setClearFieldsOfLastShowedPageWhenValidationIsFalse(recordData.getNextBooleanAs1Or0());
        expression.setShowMessageAsToast(recordData.getNextBooleanAs1Or0());
        expression.setNegativeOrPositiveSentence(recordData.getNextString());
        // Goes through the inherited helper by id, so a resent expression replaces the stored one
        // rather than adding a second.
        createOrUpdate(validationExpressionDAO, expression);
    }

    /**
     * Written through the DAO; nothing is deleted by id.
     */
    @Override
    public CrudService getService() {
        return null;
    }
}
