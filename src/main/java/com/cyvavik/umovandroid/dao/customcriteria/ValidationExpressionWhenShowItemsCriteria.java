/*
 * Builds an SQL boolean fragment that filters item rows (alias I) from a validation expression. It
 * walks the expression tree one operand–operator–operand comparison at a time and joins the
 * comparisons with and/or. Each comparison takes one of three routes by operand kind. Item custom
 * fields become an exists subquery on customFieldValue. Fields from another section that uses
 * items become subqueries on FIELDHISTORICAL. Everything else is written as item columns and
 * quoted or numeric literals. When the expression is a positive sentence, every comparison and
 * logic operator is negated. A second entry point pulls, from an expression that uses an "in"
 * operator, the ids and the item column used for ordering.
 */
package com.cyvavik.umovandroid.dao.customcriteria;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.OperandParser;
import com.cyvavik.umovandroid.lib.expressions.operand.constantOperand.ConstantOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.EmptyFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.SplitFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.item.ItemOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.item.ItemOperandFieldType;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTree;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTreeIterator;
import com.cyvavik.umovandroid.lib.expressions.tree.ExpressionTreeNode;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.lib.vo.ValidationExpressionVO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FilterOperatorInModel;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.type.OperatorEnumType;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class ValidationExpressionWhenShowItemsCriteria {

	/**
	 * Kept only to build services, the OperandParser and the ExpressionsController on each call.
	 * No other state survives between calls.
	 */
	private Context context;

	public ValidationExpressionWhenShowItemsCriteria(Context context) {
		this.context = context;
	}

	/**
	 * Cria uma instrucao que utilizando outro campo de outra secao com itens como operando
	 * 
	 * @param operand1
	 * @param operator
	 * @param operand2
	 * @return
	 */
	private String convertFieldOperandFromAnotherSectionWithItemsToSQL(Operand operand1, String operator, Operand operand2) {
		// Counts FIELDHISTORICAL rows of operand1's field for the current item whose value
		// satisfies the already converted SQL operator against operand2. For example, field 12,
		// operator " = " and constant abc give "(select count(1) ... FH.fieldId = 12 and I.id =
		// FH.itemId and FH.value  =  'abc')". operand1 must be a FieldOperand with a numeric id,
		// or the cast or Long.parseLong throws.
		StringBuilder result = new StringBuilder();

		result.append("(");
		result.append("select count(1) from FIELDHISTORICAL as FH where FH.fieldId = ");
		result.append(Long.parseLong(((FieldOperand) operand1).getFieldId()));
		result.append(" and I.id = FH.itemId and FH.value ");
		result.append(operator + " ");
		// This receives the SQL operator, so " in " and " not in " still match isContainsOperator
		// after trimming, and operand2 is written as a parenthesised list.
		result.append(this.convertOperandToSQL(operand2, operator, false, false).toString());
		result.append(")");

		return result.toString();
	}

	/**
	 * Cria uma instrucao que utilizando outro campo de outra secao com itens como operando. Esta validacao ocorre quando o outro
	 * operando for um item Operand
	 * 
	 * @param operand
	 * @return
	 */
	private String convertFieldOperandFromAnotherSectionWithItemsWhenFirstOperandIsItemOperandToSQL(Operand operand) {
		// Yields a scalar subquery for the right-hand side of an item custom-field comparison.
		// "limit 1" with no ordering picks any one stored value when the item has several.
		StringBuilder result = new StringBuilder();

		result.append("(");
		result.append("select FH.value from FIELDHISTORICAL as FH where FH.fieldId = ");
		result.append(Long.parseLong(((FieldOperand) operand).getFieldId()));
		result.append(" and I.id = FH.itemId limit 1)");

		return result.toString();
	}

	/**
	 * Returns the left side of a comparison. A custom field returns a condition that ends in the
	 * value expression, and the caller appends the operator and the right side after it. Any other
	 * item attribute returns I.<column>. The last constructor argument is true only for a plain
	 * numeric custom field.
	 */
	private SqlStatement convertItemOperandToSQL(ItemOperand itemOperand, String operator) {
		ItemOperandFieldType attributeType = itemOperand.getItemField().getType();

		SqlStatement sqlStatementToUse;
		switch (attributeType) {
		case CUSTOMFIELD:
			CrudService<CustomField> service = new CustomFieldService(this.context);
			CustomField customField = new CustomField();
			customField.setCentralId(Long.parseLong(itemOperand.getAttributeName()));
			// Looks the custom field up by central id, which is the attribute name. get(0) throws
			// when no row matches.
			customField = service.retrieve(customField).getQueryResult().get(0);
			// A plain field compares externalValue. A field tied to a custom entity, or any
			// contains comparison, compares internalValue instead.
			if (!customField.hasDataFromCustomEntity() && !isContainsOperator(operator)) {
				// Type "N" casts the external value to a number, so the right side can be written
				// without quotes.
				if (customField.getType().equals("N")) {
					sqlStatementToUse = new SqlStatement(false,
							"coalesce(CFV.customFieldId, " + itemOperand.getAttributeName() + ") = " + itemOperand.getAttributeName()
									+ " and cast(coalesce(CFV.externalValue, '') as number)", true);
				} else {
					sqlStatementToUse = new SqlStatement(false, "coalesce(CFV.customFieldId, " + itemOperand.getAttributeName() + ") = "
							+ itemOperand.getAttributeName() + " and coalesce(CFV.externalValue, '')", false);
				}
			} else {
				sqlStatementToUse = new SqlStatement(true, "coalesce(CFV.customFieldId, " + itemOperand.getAttributeName() + ") = "
						+ itemOperand.getAttributeName() + " and (coalesce(CFV.internalValue, ''))", false);
			}
			break;
		default:
			sqlStatementToUse = new SqlStatement(false, "I." + attributeType.getDatabaseTableColumn(), false);
			break;
		}

		return sqlStatementToUse;
	}

	/**
	 * Converte um Operand para sua forma de instrucao SQL
	 * 
	 * @param operand
	 * @param forceValue
	 * @param customFieldIsNumber
	 * @param operator
	 * @return
	 */
	private SqlStatement convertOperandToSQL(Operand operand, String operator, boolean forceValue, boolean customFieldIsNumber) {

		// Item operands and split functions are handled before operand.getValue() is read. A split
		// function always becomes a list such as "('4','7')".
		if (operand instanceof ItemOperand) {
			ItemOperand itemOperand = (ItemOperand) operand;
			return this.convertItemOperandToSQL(itemOperand, operator);
		} else if (operand instanceof SplitFunctionOperand) {
			return new SqlStatement(false, this.getOperandValueWhenToListHasManyElements(operand), false);
		}

		ExpressionValue expressionValue = operand.getValue();

		// forceValue is set when the item custom field relates to a custom entity. The first
		// model's objectId is quoted, and a missing or empty model list gives ''.
		if (expressionValue.hasValueFromCustomEntity() || forceValue) {

			List<SimpleModel> models = expressionValue.toModelList();
			if (models != null && !models.isEmpty()) {
				SimpleModel model = models.get(0);
				return new SqlStatement(false, "'" + model.getObjectId() + "'", false);
			} else {
				return new SqlStatement(false, "''", false);
			}
		} else {
			// Accepts both the raw token "contains" and the SQL forms " in " or " not in ",
			// because callers pass either kind.
			if (this.isContainsOperator(operator)) {
				return new SqlStatement(false, this.getOperandValueWhenToListHasManyElements(operand), false);
			} else {
				/*
				 * Se o campo nao for externo, ainda assim existe a chance dele
				 * ser um customField. Para este caso, tenta antes obter um
				 * decimal, se nao conseguir, tenta um integer, se for nulo,
				 * entao tambem nao eh um numero e consegue fazer a comparacao
				 * como um texto
				 */
				if (customFieldIsNumber) {
					BigDecimal decimalValue = expressionValue.toDecimal();
					if (decimalValue != null) {
						return new SqlStatement(false, decimalValue.toString(), false);
					} else {
						BigInteger integerValue = expressionValue.toInteger();
						if (integerValue != null) {
							return new SqlStatement(false, integerValue.toString(), false);
						}
					}
				}
				// Fallback text literal with single quotes doubled. For example, O'Neil becomes
				// 'O''Neil'. A numeric custom field reaches this line too when neither toDecimal
				// nor toInteger yields a value.
				return new SqlStatement(false, "'" + expressionValue.toString().replace("'", "''") + "'", false);
			}
		}
	}

	/**
	 * Produces "((select count(1) ... ) = 0)", which is true when the current item has no stored
	 * value for the field. The caller puts "not " in front of it for a " <> " comparison.
	 */
	private String convertOperandToSQLWhenHasFieldOperandFromAnotherSectionWithItemsAndAnotherOperandWithForcedEmptyValue(Operand operand) {

		StringBuilder result = new StringBuilder();

		result.append("(");
		result.append("(select count(1) from FIELDHISTORICAL as FH where FH.fieldId = ");
		result.append(Long.parseLong(((FieldOperand) operand).getFieldId()));
		result.append(" and I.id = FH.itemId) = 0");
		result.append(")");

		return result.toString();
	}

	/**
	 * When positiveSentence is true, each comparison becomes its negation (eq gives " <> ", gr
	 * gives " <= ", contains gives " not in "). getLogicOperator swaps and/or to match, so the
	 * whole fragment is the negation of the expression. Unknown operators give an empty string,
	 * which leaves the two operands side by side.
	 */
	private String convertOperatorToSQL(String operator, boolean positiveSentence) {
		if (operator.equals("eq")) {
			return positiveSentence ? " <> " : " = ";
		} else if (operator.equals("neq")) {
			return positiveSentence ? " = " : " <> ";
		} else if (operator.equals("gr")) {
			return positiveSentence ? " <= " : " > ";
		} else if (operator.equals("le")) {
			return positiveSentence ? " >= " : " < ";
		} else if (operator.equals("greq")) {
			return positiveSentence ? " < " : " >= ";
		} else if (operator.equals("leeq")) {
			return positiveSentence ? " > " : " <= ";
		} else if (operator.equals("contains")) {
			return positiveSentence ? " not in " : " in ";
		} else {
			return "";
		}
	}

	/**
	 * True when either side is an item custom field. This sends the comparison down the
	 * exists-subquery path, and it guarantees that path at least one ItemOperand.
	 */
	private boolean expressionContainsItemOperandWithCustomField(Operand operand1, Operand operand2) {

		if (operand1 instanceof ItemOperand) {
			ItemOperand itemOperand = (ItemOperand) operand1;
			if (itemOperand.getItemField().getType() == ItemOperandFieldType.CUSTOMFIELD) {
				return true;
			}
		}

		if (operand2 instanceof ItemOperand) {
			ItemOperand itemOperand = (ItemOperand) operand2;
			if (itemOperand.getItemField().getType() == ItemOperandFieldType.CUSTOMFIELD) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Applies De Morgan's law for negated sentences: "and" becomes " or ", and any other token
	 * becomes " and ". For example, "or" in a positive sentence gives " and ". Non-positive
	 * sentences keep the token, padded with spaces.
	 */
	private String getLogicOperator(String operator, boolean positiveSentence) {
		if (positiveSentence) {
			return operator.equalsIgnoreCase("and") ? " or " : " and ";
		} else {
			return " " + operator + " ";
		}
	}

	/**
	 * Builds a quoted, comma-separated list of alternativeIds. Ids 4 and 7 give "('4','7')". With
	 * no list, the single value is wrapped instead, so abc gives "('abc')".
	 */
	private String getOperandValueWhenToListHasManyElements(Operand operand) {

		ExpressionValue expressionValue = operand.getValue();
		List<SimpleModel> simpleModels = expressionValue.toList();
		String value = "(";

		if (simpleModels != null && simpleModels.size() > 0) {

			for (SimpleModel simpleModel : simpleModels) {
				value += "'" + String.valueOf(simpleModel.getAlternativeId()).replace("'", "''") + "'";
				value += ",";
			}

			// Retira a ultima virgula
			value = value.substring(0, value.length() - 1);
		} else {
			value = "('" + expressionValue.toString().replace("'", "''") + "'";
		}

		value += ")";

		return value;
	}

	/**
	 * Cria uma instrucao de SQL quando o operando contendo o campo personalizado tambem contem uma funcao
	 * 
	 * @param operand1
	 * @param operator
	 * @param operand2
	 * @return
	 */
	private String getSqlStatementFromItemOperandWithCustomField(Operand operand1, String operator, Operand operand2, TaskExecutionManager manager) {

		// Wraps the comparison as exists(select 1 from customFieldValue CFV where CFV.entityId =
		// I.id and (<left><operator><right>)). The operator must already be in SQL form.
		StringBuilder result = new StringBuilder();

		result.append("exists");
		result.append("(");
		result.append("select 1 from customFieldValue CFV where CFV.entityId = I.id and (");

		CustomFieldService customFieldService = new CustomFieldService(this.context);

		// se o 1o operando for um campo personalizado...
		boolean customFieldIsCustomEntityRelationship = false;
		// The item operand is written first. The else branch relies on the caller's check: if
		// operand1 is not an ItemOperand, operand2 must be one, or the cast there would throw.
		if (operand1 instanceof ItemOperand) {
			ItemOperand itemOperand1 = (ItemOperand) operand1;

			if (itemOperand1.getItemField().getType() == ItemOperandFieldType.CUSTOMFIELD) {
				// A relationship to a custom entity forces the other side to render as the model's
				// objectId.
				customFieldIsCustomEntityRelationship = customFieldService
						.isCustomFieldWithCustomEntityRelationship(Long.parseLong(itemOperand1.getAttributeName()));
			}

			SqlStatement sqlStatementToUse1 = this.convertOperandToSQL(operand1, operator, false, false);

			result.append(sqlStatementToUse1.toString());
			result.append(operator);

			if (this.isFieldOperandFromAnotherSectionWithItems(operand2, manager)) {
				result.append(this.convertFieldOperandFromAnotherSectionWithItemsWhenFirstOperandIsItemOperandToSQL(operand2));
			} else {
				// The numeric flag from the left side makes the other value render unquoted when
				// it parses as a number.
				result.append(this.convertOperandToSQL(operand2, operator, customFieldIsCustomEntityRelationship,
						sqlStatementToUse1.isNumericCustomField()).toString());
			}

			// Closes the inner comparison parenthesis and then the exists parenthesis.
			result.append("))");
		} else {

			ItemOperand itemOperand2 = (ItemOperand) operand2;
			if (itemOperand2.getItemField().getType() == ItemOperandFieldType.CUSTOMFIELD) {
				customFieldIsCustomEntityRelationship = customFieldService
						.isCustomFieldWithCustomEntityRelationship(Long.parseLong(itemOperand2.getAttributeName()));
			}

			SqlStatement sqlStatementToUse2 = this.convertOperandToSQL(operand2, operator, false, false);

			result.append(sqlStatementToUse2.toString());

			// operand2 is now written first, so the operator is mirrored. For example, "value >
			// item" becomes "item < value", while " = " and " <> " are left unchanged.
			String operatorToUse = invertOperator(operator);
			result.append(operatorToUse);

			if (this.isFieldOperandFromAnotherSectionWithItems(operand1, manager)) {
				result.append(this.convertFieldOperandFromAnotherSectionWithItemsWhenFirstOperandIsItemOperandToSQL(operand1));
			} else {
				result.append(this.convertOperandToSQL(operand1, operator, customFieldIsCustomEntityRelationship,
						sqlStatementToUse2.isNumericCustomField()).toString());
			}

			result.append("))");
		}

		return result.toString();
	}

	/**
	 * Only the padded SQL symbols are recognised: " > " gives " < ", " >= " gives " <= ", and so
	 * on. Any other string, including a raw token such as "gr", is returned unchanged.
	 */
	private String invertOperator(String operator) {
		if (operator.equals(" > ")) {
			return " < ";
		} else if (operator.equals(" < ")) {
			return " > ";
		} else if (operator.equals(" >= ")) {
			return " <= ";
		} else if (operator.equals(" <= ")) {
			return " >= ";
		} else {
			return operator;
		}
	}

	/**
	 * Matches the raw token "contains" or an SQL operator that trims to "in" or "not in".
	 */
	private boolean isContainsOperator(String operator) {
		return operator.equals("contains") || operator.trim().equals("in") || operator.trim().equals("not in");
	}

	/**
	 * Retorna true se o operand informado for do tipo Field e, para este caso, for uma propriedade de uma section diferente da section
	 * atual e tambem for uma section que utilize item
	 * 
	 * @param operand
	 * @return
	 */
	private boolean isFieldOperandFromAnotherSectionWithItems(Operand operand, TaskExecutionManager manager) {
		if (operand instanceof FieldOperand) {
			// The field id must be numeric. manager.getCurrentSection() must also be non-null,
			// because it is dereferenced below.
			long fieldId = Long.parseLong(((FieldOperand) operand).getFieldId());
			FieldService fieldService = new FieldService(this.context);
			Field field = fieldService.retrieveById(fieldId);

			if (field.getSectionId() != manager.getCurrentSection().getId()) {
				SectionService sectionService = new SectionService(this.context);
				// True only for a field whose section differs from the current section and whose
				// section does not use the default item.
				return !sectionService.sectionUsesDefaultItem(sectionService.retrieveById(field.getSectionId()));
			} else {
				return false;
			}
		}

		return false;
	}

	/**
	 * Especifica quando a expressao possui um operador contains e o operando a ser analisado eh um ItemOperand.
	 * 
	 * @param operator
	 * @param operand
	 * @return
	 */
	private boolean mustToChangeOperandsOrder(String operator, Operand operand) {
		// A contains comparison with the item on the right is swapped, so that the item column is
		// written before " in (...)" and the list comes after it.
		return operator.equals("contains") && operand instanceof ItemOperand;
	}

	/**
	 * An operand counts as forced empty when it is a constant whose calculated text is empty, or
	 * when it is the empty function.
	 */
	private boolean operandHasForcedEmptyValue(Operand operand) {
		if (operand instanceof ConstantOperand) {
			return TextUtils.isEmpty(operand.calculateValue().toString());
		} else if (operand instanceof EmptyFunctionOperand) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only item operands map to a column for ordering. Every other operand gives null.
	 */
	protected String convertOperandToFilterForOrderBy(Operand operand) {
		if (operand instanceof ItemOperand) {
			return "I." + ((ItemOperand) operand).getItemField().getType().getDatabaseTableColumn();
		} else {
			return null;
		}
	}

	/**
	 * Collects alternativeIds only from a split function. Other operands, or an empty split, give
	 * an empty list.
	 */
	protected List<String> convertOperandToIdsForOrderBy(Operand operand) {
		List<String> ids = new ArrayList<String>();
		if (operand instanceof SplitFunctionOperand) {
			List<SimpleModel> simpleModels = operand.getValue().toList();

			if (simpleModels != null && simpleModels.size() > 0) {
				for (SimpleModel simpleModel : simpleModels) {
					ids.add(simpleModel.getAlternativeId());
				}
			}
		}
		return ids;
	}

	/**
	 * Returns "(<comparisons>) ", which may be followed by an OR clause for items already recorded
	 * in the current activity historical.
	 */
	public String createValueStatementWithExpression(ValidationExpressionVO vo, TaskExecutionManager manager) {

		StringBuffer select = new StringBuffer();

		OperandParser parser = new OperandParser(context, manager);
		ExpressionTreeIterator sentenceIterator = new ExpressionTree(vo).createIterator();
		// Moves the iterator to the first sentence node. A null node there ends the loop at once
		// and leaves "() ".
		sentenceIterator.goDown();

		select.append("(");

		try {
			do {
				if (sentenceIterator.get() == null) {
					break;
				}

				Operand operand1 = parser.parseOperand(sentenceIterator.get().getToken(), vo);
				// rawToken holds the operator name, such as eq, gr or contains. It is converted to
				// SQL only where the SQL form is needed.
				String rawToken = sentenceIterator.nextSibling().getToken();
				Operand operand2 = parser.parseOperand(sentenceIterator.nextSibling().getToken(), vo);

				// The swap must happen before the routing checks below, because those checks
				// examine operand1 and operand2 by position.
				if (mustToChangeOperandsOrder(rawToken, operand2)) {
					Operand temp = operand2;
					operand2 = operand1;
					operand1 = temp;
				}

				// This path receives the SQL operator, which already reflects the sentence's
				// positive flag.
				if (expressionContainsItemOperandWithCustomField(operand1, operand2)) {
					select.append(this.getSqlStatementFromItemOperandWithCustomField(operand1,
							convertOperatorToSQL(rawToken, vo.isPositiveSentence()), operand2, manager));
				} else {

					boolean operand1IsFromAnotherSectionWithItems = isFieldOperandFromAnotherSectionWithItems(operand1, manager);
					boolean operand2IsFromAnotherSectionWithItems = isFieldOperandFromAnotherSectionWithItems(operand2, manager);

					if (operand1IsFromAnotherSectionWithItems || operand2IsFromAnotherSectionWithItems) {
						if (operand1IsFromAnotherSectionWithItems) {
							if (operandHasForcedEmptyValue(operand2)) {
								// Only " <> " adds "not ", so eq in a positive sentence also adds
								// it. For example, field = '' gives "((count) = 0)", and field <>
								// '' gives "not ((count) = 0)".
								if (convertOperatorToSQL(rawToken, vo.isPositiveSentence()).equals(" <> ")) {
									select.append("not ");
								}
								select.append(this
										.convertOperandToSQLWhenHasFieldOperandFromAnotherSectionWithItemsAndAnotherOperandWithForcedEmptyValue(operand1));
							} else {
								// The other-section field is already on the left here, so the
								// converted operator is passed unchanged.
								select.append(convertFieldOperandFromAnotherSectionWithItemsToSQL(operand1,
										convertOperatorToSQL(rawToken, vo.isPositiveSentence()), operand2));
							}
						} else {
							if (operandHasForcedEmptyValue(operand1)) {
								if (convertOperatorToSQL(rawToken, vo.isPositiveSentence()).equals(" <> ")) {
									select.append("not ");
								}
								select.append(this
										.convertOperandToSQLWhenHasFieldOperandFromAnotherSectionWithItemsAndAnotherOperandWithForcedEmptyValue(operand2));
							} else {
								// The field from the other section is written first here, so the
								// converted operator is passed through invertOperator to mirror
								// it.
								select.append(convertFieldOperandFromAnotherSectionWithItemsToSQL(operand2,
										invertOperator(convertOperatorToSQL(rawToken, vo.isPositiveSentence())), operand1));
							}
						}
					} else {
						// The plain path passes the raw token to convertOperandToSQL so that
						// "contains" renders its operand as a list.
						select.append(this.convertOperandToSQL(operand1, rawToken, false, false).toString());
						select.append(convertOperatorToSQL(rawToken, vo.isPositiveSentence()));
						select.append(this.convertOperandToSQL(operand2, rawToken, false, false).toString());
					}
				}

				// The iterator moves to a sibling twice per pass. The move here lands on the
				// and/or token between comparisons, and the move in the loop condition lands on
				// the next comparison.
				if (sentenceIterator.goToNextSibling()) {
					rawToken = sentenceIterator.get().getToken();
					select.append(getLogicOperator(rawToken, vo.isPositiveSentence()));
				}

			} while (sentenceIterator.goToNextSibling());
		} catch (Exception e) {
			// Any failure is only printed. The fragment built so far is still closed and returned.
			e.printStackTrace();
		}

		select.append(") ");

		if (manager.getCurrentSection() != null) {
			// When the controller reports show-items validation expressions for this section, the
			// fragment also admits items already recorded for the current activity historical.
			boolean selectItemsWithoutRestrictionToItemsOfActivityHistorical = ExpressionsController.getInstance(this.context)
					.thereIsValidationExpressionsOnShowItemsUnlessOnSearchItems(manager.getCurrentSection().getId());

			if (selectItemsWithoutRestrictionToItemsOfActivityHistorical) {
				select.append("OR I.id in (select distinct FH.itemId from FIELDHISTORICAL FH where FH.activityHistoricalId = ");
				// Requires a current activity historical whenever this branch is taken.
				select.append(manager.getCurrentActivityHistorical().getId());
				select.append(") ");
			}
		}

		return select.toString();
	}

	/**
	 * Reads only the first comparison. It takes the ids from operand1, which must be a split
	 * function to produce any, and the order column from operand2, which must be an item operand.
	 */
	protected FilterOperatorInModel getFilterAndIdsForOrderByClause(ValidationExpressionVO mValidationExpressionVO,
			TaskExecutionManager manager) {

		FilterOperatorInModel filterOperatorInModel = new FilterOperatorInModel();
		OperandParser parser = new OperandParser(context, manager);
		ExpressionTreeIterator iterator = new ExpressionTree(mValidationExpressionVO).createIterator();

		iterator.goDown();

		Operand operand1;
		Operand operand2;
		if (iterator.get() != null) {
			operand1 = parser.parseOperand(iterator.get().getToken(), mValidationExpressionVO);
			// Moves the iterator past the first operand before the second operand's token is read.
			iterator.goToNextSibling();
			operand2 = parser.parseOperand(iterator.nextSibling().getToken(), mValidationExpressionVO);
			filterOperatorInModel.setIds(convertOperandToIdsForOrderBy(operand1));
			filterOperatorInModel.setFilter(convertOperandToFilterForOrderBy(operand2));
		}

		return filterOperatorInModel;
	}

	/**
	 * Returns null unless the expression uses an "in" operator, so callers must handle null.
	 */
	public FilterOperatorInModel getFilterOperatorInModel(ValidationExpressionVO mValidationExpressionVO,
			TaskExecutionManager manager) {

		FilterOperatorInModel filterOperatorInModel = null;

		if (isInOperatorForValidationExpression(mValidationExpressionVO)) {
			filterOperatorInModel = getFilterAndIdsForOrderByClause(mValidationExpressionVO, manager);
		}

		return filterOperatorInModel;
	}

	protected boolean isInOperatorForValidationExpression(ValidationExpressionVO validationExpressionVO) {
		ExpressionTree validationExpressionTree = new ExpressionTree(validationExpressionVO);
		// Every operator node in the tree is checked. The first one whose symbol for this
		// sentence's polarity is exactly "in" ends the scan.
		for (ExpressionTreeNode expressionTreeNode : validationExpressionTree.getAllOperatorNodes()) {
			OperatorEnumType operatorType = OperatorEnumType.Companion.getOperator(expressionTreeNode.getToken());

			if ("in".equals(operatorType.getOperatorSymbolAccordingToPositiveOrNegativeSentence(validationExpressionVO.isPositiveSentence()))) {
				return true;
			}
		}
		return false;
	}

}
