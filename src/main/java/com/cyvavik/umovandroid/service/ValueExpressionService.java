package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ValueExpressionDAO;
import com.cyvavik.umovandroid.lib.vo.ValueExpressionVO;

/**
 * Value expressions, which fill fields from other answers.
 */
public class ValueExpressionService extends CrudService<ValueExpressionVO> {

	/**
	 * Text of the value expression that fills a field with the linear distance travelled by the
	 * agent during the activity; such an expression needs the GPS on.
	 */
	public static final String LINEAR_DISTANCE_VALUE_EXPRESSION = "M(LINEAR_DISTANCE)";

	/**
	 * Initializers run after super(...) returns, so getDAO() here returns the ValueExpressionDAO
	 * passed in the constructor.
	 */
	private ValueExpressionDAO valueExpressionDAO = (ValueExpressionDAO) getDAO();

	public ValueExpressionService(Context context) {
		super(new ValueExpressionDAO(context));
	}

	public boolean existsLinearDistanceValueExpression(long activityTaskId) {
		// Counts the activity's expressions whose text matches exactly; one is enough.
		return valueExpressionDAO.countValueExpressionsFromActivity(activityTaskId, LINEAR_DISTANCE_VALUE_EXPRESSION) > 0;
	}

	public boolean thereIsValueExpressionByField(long fieldId) {
		return valueExpressionDAO.thereIsValueExpressionByField(fieldId);
	}

}
