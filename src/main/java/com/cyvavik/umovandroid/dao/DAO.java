package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cyvavik.umovandroid.dao.listener.CreateListener;
import com.cyvavik.umovandroid.dao.listener.DeletionListener;
import com.cyvavik.umovandroid.db.CRUD;
import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.interfaces.AutoIncrementIndex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class DAO<Model> implements CRUD<Model> {

	private Context context;
	private DataBaseManager dataBaseManager;
	private String tableName;
	private CreateListener<Model> createListener;
	private DeletionListener<Model> deletionListener;

	public DAO(final String pTableName, final Context pContext) {
		context = pContext;
		tableName = pTableName;
	}

	private String createOrderByClause() {
		String ret = null;
		String[] ordenacao = getOrderByCollumnNames();

		// Each column is sorted without regard to letter case. Example: columns a and b give "a
		// COLLATE NOCASE, b COLLATE NOCASE". A null or empty array means no ORDER BY.
		if (ordenacao != null && ordenacao.length != 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < ordenacao.length; i++) {
				if (i < ordenacao.length - 1) {
					sb.append(ordenacao[i] + " COLLATE NOCASE");
					sb.append(", ");
				} else
					sb.append(ordenacao[i] + " COLLATE NOCASE");
			}

			ret = sb.toString();
		}

		return ret;
	}

	private String createQueryToNextMinorNegativeValue(
			final String pNomeColunaPK) {
		// Returns the negated value of the smallest key's absolute value plus one. Example: keys
		// 3, -25 give (25 + 1) * -1 = -26. With no negative keys, the smallest positive key is
		// used, so keys 1 and 5 give -2. On an empty table MIN is NULL, so the row holds NULL.
		String ret = "SELECT (ABS(MIN(" + pNomeColunaPK + ")) + 1) * -1 FROM ";

		ret = ret + this.tableName;

		return ret;
	}

	/**
	 * Formata Offset e Limit para a Clausula Limit nas consultas SQL.
	 * 
	 * @param pOffset
	 *            Posição inicial da consulta ou nulo.
	 * @param pLimit
	 *            Quantidade máxima de registros; nulo ou negativo gera uma
	 *            cláusula vazia.
	 * @return Clausula limit formatada.
	 */
	private String formatLimit(final Integer pOffset, final Integer pLimit) {
		StringBuilder ret = new StringBuilder("");

		if (pOffset != null) {
			ret.append(pOffset.toString());
			ret.append(",");
		}

		// A missing or negative limit discards any offset already written and returns an empty
		// string, because SQLite's "offset,count" form needs a count. Example: offset 20, limit 10
		// gives "20,10"; offset 20, limit null gives "".
		if (pLimit != null && pLimit >= 0) {
			ret.append(pLimit.toString());
		} else {
			ret.delete(0, ret.length()); // Clean String
			ret.append("");
		}

		return ret.toString();
	}

	/**
	 * Fecha um cursor (se passado como parâmetro).
	 * 
	 * @param cursor
	 *            Cursor a ser fechado.
	 */
	public void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	public DataResult<Model> create(final Model pModel) {
		return create(pModel, true);
	}

	/**
	 * Cria uma lista de itens a partir de um cursor.
	 * 
	 * @param pCursor
	 *            Cursor com resultado da consulta.
	 * @param pSimplifiedModel
	 *            Verdadeiro caso se deseje gerar objetos reduzidos.
	 * @return Uma lista com itens encontrados.
	 */
	protected List<Model> cursorToList(Cursor pCursor,
			boolean pSimplifiedModel) {
		List<Model> ret = new ArrayList<Model>();

		// The cursor is always closed here, even when the read method throws, so callers must not
		// use it after this call.
		try {
			if (pCursor.moveToFirst()) {
				do {

					if (pSimplifiedModel) {
						// The simplified path calls readSimplifiedFromCursor, which throws unless
						// a subclass overrides it.
						ret.add(readSimplifiedFromCursor(pCursor));
					} else {
						ret.add(readFromCursor(pCursor));
					}

				} while (pCursor.moveToNext());
			}
		} finally {
			closeCursor(pCursor);
		}

		return ret;
	}

	/**
	 * Deleta um registro específico.
	 * 
	 * @param pModel
	 *            Modelo do item a ser excluído.
	 * @return Se a operação ocorreu com sucesso.
	 */
	@Override
	public DataResult<Model> delete(final Model pModel) {
		DataResult<Model> ret;

		try {
			ret = delete(getDefaultCriteriaToCompare(pModel));
		} catch (Exception e) {
			e.printStackTrace();

			final StringBuilder errorMsg = new StringBuilder();
			errorMsg.append("Erro ao deletar registro na tabela ");
			errorMsg.append(this.tableName);
			errorMsg.append(": ");
			errorMsg.append(e.toString());

			ret = new DataResult<Model>(false, errorMsg.toString(), null);
		}

		return ret;
	}

	@Override
	public DataResult<Model> deleteAll() {
		DataResult<Model> ret;

		try {
			SQLiteDatabase bd = getDataBaseManager().getSqLiteDatabase();

			// The listener callbacks run inside the try, so an exception thrown by a listener is
			// reported as a failed result. If beforeDeleteAll throws, no rows are deleted.
			if (this.deletionListener != null)
				this.deletionListener.beforeDeleteAll();

			bd.delete(tableName, null, null);

			if (this.deletionListener != null)
				this.deletionListener.afterDeleteAll();

			ret = new DataResult<Model>(true, "", null);
		} catch (Exception e) {
			e.printStackTrace();

			final StringBuilder errorMsg = new StringBuilder();
			errorMsg.append("Erro ao deletar todos os registro na tabela ");
			errorMsg.append(this.tableName);
			errorMsg.append(": ");
			errorMsg.append(e.toString());

			ret = new DataResult<Model>(false, errorMsg.toString(), null);
		}

		return ret;
	}

	/**
	 * Apaga os registros da tabela através da cláusula in (id1, id2, id3...)
	 * 
	 * @param pListaID
	 *            Códigos dos registros a serem apagados.
	 * @return Resultado da operação.
	 */
	public DataResult<Model> deleteIn(Set<Long> pListaID) {
		DataResult<Model> ret;

		try {
			StringBuilder sb = new StringBuilder();

			sb.append("delete from ");
			sb.append(getTableName());
			sb.append(" where ");
			sb.append(getKeyField());
			sb.append(" in (");

			for (Long id : pListaID) {
				sb.append(id);
				sb.append(',');
			}

			// The trailing comma is removed here. An empty set leaves no comma, so the "(" would
			// be removed instead and the SQL would fail, which is caught and returned as a
			// failure.
			sb.deleteCharAt(sb.length() - 1);
			sb.append(")");

			String sql = sb.toString();

			ret = doQueryBySQL(sql);

		} catch (Exception e) {
			e.printStackTrace();

			final StringBuilder errorMsg = new StringBuilder();
			errorMsg.append("Erro ao deletar registro na tabela ");
			errorMsg.append("através da cláusula in: ");
			errorMsg.append(this.tableName);
			errorMsg.append(": ");
			errorMsg.append(e.toString());

			ret = new DataResult<Model>(false, errorMsg.toString(), null);
		}

		return ret;
	}

	/**
	 * Apaga todos os registro de acordo com a cláusula 'not in' a partir do
	 * nome e a lista de códigos passadas como argumentos.
	 * 
	 * @param pNomeCampo
	 *            Nome do campo para a cláusula 'not in'.
	 * @param pListaID
	 *            Lista de códigos para a cláusula 'not in'.
	 * @return Resultado do processamento, verdadeiro caso bem sucedido.
	 */
	public DataResult<Model> deleteThroughNotInClause(final String pNomeCampo,
			final List<Long> pListaID) {
		DataResult<Model> ret = null;

		// A null or empty list is treated as success with nothing deleted; it does not delete
		// every row.
		if (pListaID == null || pListaID.isEmpty()) {
			ret = new DataResult<Model>(true, "", null);
		} else {
			final StringBuilder sb = new StringBuilder();

			sb.append(pNomeCampo);
			sb.append(" not in (");

			for (final Long id : pListaID) {
				sb.append(id);
				sb.append(',');
			}

			// The trailing comma is replaced with the closing parenthesis. Example: ids 4 and 7 on
			// field "x" give "x not in (4,7)".
			sb.replace(sb.length() - 1, sb.length(), ")");
			ret = delete(new Criteria(sb.toString()));
		}

		return ret;
	}

	/**
	 * Executa uma consulta através da string SQL passada como parêmetros.
	 * 
	 * @param pSqlQuery
	 *            Uma string com uma consulta SQL.
	 * @param pOffset
	 *            Offset da consulta em banco de dados.
	 * @param pLimit
	 *            Limite da consulta em banco de dados.
	 * @return Resultado da consulta incluindo lista de instâncias encontradas.
	 */
	protected DataResult<Model> doQueryBySQL(final String pSqlQuery,
			final Integer pOffset, final Integer pLimit) {
		// Chamada interna com simplifiedModel = false
		return doQueryBySQL(pSqlQuery, pOffset, pLimit, false);
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Retorna um cursor contendo o resultado de uma operação em SQL.
	 * 
	 * @param pSqlQuery
	 *            Consulta SQL que realiza a operação.
	 * @return Um cursor contendo o resultado da operação ou nulo em caso de
	 *         erro.
	 */
	protected Cursor getCursorFromSQL(final String pSqlQuery) {

		Cursor ret = null;

		try {
			// Errors are only printed here, and null is returned, so callers must handle a null
			// cursor.
			SQLiteDatabase bd = getDataBaseManager().getReadableDatabase();

			ret = bd.rawQuery(pSqlQuery, null);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public DataBaseManager getDataBaseManager() {

		// The database manager is resolved lazily from the context on first use, and the same
		// instance is kept for later calls.
		if (dataBaseManager == null) {
			dataBaseManager = DataBaseManager.getInstance(context);
		}

		return dataBaseManager;
	}

	protected abstract Criteria getDefaultCriteriaToCompare(Model pModel);

	/**
	 * Método usado para obter o tamanho máximo padrão de cada consulta. Por
	 * padrão, 100.
	 * 
	 * @return O tamanho padrão limite de cada consulta.
	 */
	protected int getDefaultLimit() {
		return 100;
	}

	public String getKeyField() {
		return "id";
	}

	/**
	 * Obtém o próximo valor mais 1 menor valor negativo do campo encontrado na
	 * Tabela. Exemplifica-se, dado que um determinado campo possua apenas os
	 * seguintes elementos: 1, 2 , 3, 4, 70 e -25, o valor retornado será
	 * (25+1)*(-1), cujo resultado é -26.
	 * 
	 * Ideal para podermos inserir registros com campo primary key sem auto
	 * incremento.
	 * 
	 * @param pNomeColunaPK
	 *            Nome do campo Primary Key.
	 * @return Próximo mais 1 menor valor negativo do campo na tabela, zero
	 *         caso a consulta não retorne linhas, ou -1 caso ocorra algum erro
	 *         durante a operação.
	 */
	public long getNextMinorNegativeValue(final String pNomeColunaPK) {
		long ret = -1;
		Cursor c = null;

		try {
			SQLiteDatabase bd = getDataBaseManager().getSqLiteDatabase();
			c = bd.rawQuery(createQueryToNextMinorNegativeValue(pNomeColunaPK),
					null);

			// An aggregate query always returns one row, so the else branch is not reached in
			// practice. On an empty table getString returns null and parseLong throws, and the
			// method then returns its initial -1.
			if (c.getCount() > 0) {

				c.moveToFirst();

				ret = Long.parseLong(c.getString(0));
			} else {
				ret = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}

		return ret;
	}

	/**
	 * Método usado para obter a ordem padrão de apresentação dos dados para
	 * determinada possui. Por padrão, retorna-se nulo. Cada classe deve
	 * especificar qual opção de ordenação será utilizada.
	 * 
	 * @return Os nomes das colunas de ordenação ou nulo.
	 */
	protected String[] getOrderByCollumnNames() {
		// Retorna nulo por padrão.
		return null;
	}

	public int getRecordsCount() {
		return getRecordsCount(null);
	}

	protected int getRecordsCountBySQL(String pSqlQuery) {

		int ret = 0;
		Cursor c = null;

		try {

			SQLiteDatabase bd = getDataBaseManager().getSqLiteDatabase();
			c = bd.rawQuery(pSqlQuery, null);

			// With no rows, or on any error, the count stays 0, so a failed query looks like an
			// empty result.
			if (c.getCount() > 0) {

				c.moveToFirst();
				ret = c.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}

		return ret;
	}

	/**
	 * Retorna o número de registros de objetos criados a partir da tabela de
	 * acordo com os critérios passados como parâmetro.
	 * 
	 * @param pCriteria
	 *            Objeto criteria com o filtro de consulta.
	 * @return Número de registros de determinada entidade.
	 */
	protected int getRecordsCount(final Criteria pCriteria) {
		int ret = 0;
		Cursor c = null;
		String whereClause = null;

		try {

			SQLiteDatabase bd = getDataBaseManager().getSqLiteDatabase();
			String count = "COUNT(*)";

			String[] columns = { count };

			if (pCriteria != null) {
				whereClause = pCriteria.toString();
			}

			// The criteria text is placed directly into the WHERE clause with no bound arguments.
			c = bd.query(this.tableName, columns, whereClause, null, null,
					null, null);

			if (c.getCount() > 0) {

				c.moveToFirst();
				ret = c.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(c);
		}

		return ret;
	}

	String getTableName() {
		return tableName;
	}

	/**
	 * Método utilitário usado para verificar se determinada coluna ou campo se
	 * encontra no cursor.
	 * 
	 * @param pCursor
	 *            Cursor a ser verificado.
	 * @param pColumnName
	 *            Nome do campo/coluna.
	 * @return Verdadeiro caso a coluna se encontre no cursor.
	 */
	protected boolean isColumnOnCursor(final Cursor pCursor,
			final String pColumnName) {
		// getColumnIndex returns -1 when the column is absent from the cursor.
		return (pCursor.getColumnIndex(pColumnName) != -1);
	}

	protected abstract Model readFromCursor(final Cursor pCursor);

	protected Model readSimplifiedFromCursor(final Cursor pCursor) {
		throw new RuntimeException(
				"readSimplifiedFromCursor method not implemented.");
	}

	@Override
	public DataResult<Model> retrieve(final Model pModel) {
		return retrieve(getDefaultCriteriaToCompare(pModel));
	}

	/**
	 * Busca todos e retorna todos os registros presentes na tabela
	 * correspondente. É importante observar que podem ser uma ou mais consultas
	 * de acordo com a quantidade de registros no banco de dados.
	 * 
	 * @param pSimplified
	 *            Verdadeiro para gerar objetos simplificados, para construção
	 *            especializada nas subclasses.
	 * @return Resultado da operação incluindo lista de instâncias encontradas.
	 */
	public DataResult<Model> retrieveAll(boolean pSimplified) {
		DataResult<Model> ret;
		Cursor c = null;

		try {
			SQLiteDatabase bd = getDataBaseManager().getReadableDatabase();

			final List<Model> models = new ArrayList<Model>();
			final int limit = getDefaultLimit();
			int recordscount = getRecordsCount();

			// The number of pages is the record count divided by the page size, rounded up.
			// Example: 250 rows with a page size of 100 give 3 queries. The count is taken before
			// the reads, so rows added during the loop may be missed.
			final double pages = (double) recordscount / (double) limit;

			for (int i = 0, step = (int) Math.ceil(pages); i < step; i++) {

				c = bd.query(this.tableName,
						pSimplified ? getSimplifiedCollumnNames() : null, null,
						null, null, null, createOrderByClause(),
						formatLimit(i * limit, limit));

				// cursorToList closes each page cursor, so the closeCursor in finally acts only on
				// the last cursor, which is already closed.
				models.addAll(cursorToList(c, pSimplified));
			}

			ret = new DataResult<Model>(true, "", models);
		} catch (Exception e) {
			e.printStackTrace();

			final StringBuilder errorMsg = new StringBuilder();
			errorMsg.append("Erro ao consultar todos os registros na tabela ");
			errorMsg.append(this.tableName);
			errorMsg.append(": ");
			errorMsg.append(e.toString());

			ret = new DataResult<Model>(false, errorMsg.toString(), null);
		} finally {

			closeCursor(c);
		}

		return ret;
	}

	@Override
	public DataResult<Model> retrieveAll() {
		return retrieveAll(false);
	}

	/**
	 * Retorna uma lista com todos os registros existentes na tabela em questão,
	 * de acordo com o tipo de campo informado.
	 * 
	 * @param pNomeCampo
	 *            Nome do campo a ser consultado. Obs. O campo em questão deve
	 *            possuir o mesmo tipo definido como o nosso método.
	 * @param pDistinct
	 *            Opção que indica se apenas valores distintos serão retornados.
	 * @return Conjunto com os dados da tabela para a coluna indicada do tipo de
	 *         dados longo, ou seja, 'Long'.
	 */
	public HashSet<Long> retrieveAllByFieldLongType(final String pNomeCampo,
			final boolean pDistinct) {
		final HashSet<Long> ret = new HashSet<Long>();

		Cursor c = null;
		StringBuilder sql = new StringBuilder();

		try {

			sql.append("select ");

			if (pDistinct) {
				sql.append("distinct ");
			}

			sql.append(pNomeCampo);
			sql.append(" from ");
			sql.append(getTableName());

			c = getCursorFromSQL(sql.toString());

			// getCursorFromSQL returns null on error, and this method then returns an empty set.
			// With pDistinct false duplicates still collapse, because the result is a set.
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						ret.add(c.getLong(0));
					} while (c.moveToNext());
				}
			}
		} finally {

			closeCursor(c);
		}

		return ret;
	}

	/**
	 * Retorna uma lista com todos os IDs de registros existentes na tabela em
	 * questão.
	 * 
	 * @param pNomeCampoChavePrimaria
	 *            Nome do campo chave primária.
	 * @return Conjunto com IDs dos registros presentes na tabela.
	 */
	public HashSet<Long> retrieveAllIds(final String pNomeCampoChavePrimaria) {
		final HashSet<Long> ret = new HashSet<Long>();

		Cursor c = null;
		StringBuilder sql = new StringBuilder();

		try {

			sql.append("select ");
			sql.append(pNomeCampoChavePrimaria);
			sql.append(" from ");
			sql.append(getTableName());

			c = getCursorFromSQL(sql.toString());

			if (c != null) {
				if (c.moveToFirst()) {
					do {
						ret.add(c.getLong(0));
					} while (c.moveToNext());
				}
			}
		} finally {

			closeCursor(c);
		}

		return ret;
	}

	/**
	 * Retorna o registro da tabela correspondente a uma determinada chave
	 * primária.
	 * 
	 * @param pKeyId
	 *            Primary key a ser consultada.
	 * @return Instância da classe correspondente ou nulo.
	 */
	public Model retrieveById(final long pKeyId) {
		final DataResult<Model> result = retrieve(new Criteria("id", pKeyId));
		// Returns the first match or null. A failed retrieve leaves the query result null, so that
		// call would throw here. The key column is fixed as "id", not getKeyField.
		return (result.getQueryResult().size() > 0) ? result.getQueryResult()
				.get(0) : null;
	}

	public void setCreateListener(CreateListener<Model> pOnCreateListener) {
		this.createListener = pOnCreateListener;
	}

	/**
	 * Especifica um listener a ser notificado antes e depois da operação de
	 * exclusão do registro na tabela.
	 * 
	 * @param pDeletionListener
	 *            Listener a ser notificado sobre as operações de exclusão.
	 */
	public void setDeletionListener(DeletionListener<Model> pDeletionListener) {
		this.deletionListener = pDeletionListener;
	}

	/**
	 * Responsável por setar todos os valores a serem inseridos ou modificados
	 * no banco de dados através de um Objeto ContentValues.
	 * 
	 * @param pModel
	 *            Modelo a ser inserido ou editado.
	 * @param pCV
	 *            Objeto ContentValues que compreenderá o objeto a ser alterado.
	 */
	protected abstract void setContentValuesToCreateOrUpdate(Model pModel,
			ContentValues pCV);

	@Override
	public DataResult<Model> update(final Model pModel) {
		DataResult<Model> ret;

		try {
			ret = update(pModel, getDefaultCriteriaToCompare(pModel));

		} catch (Exception e) {
			e.printStackTrace();

			final StringBuilder errorMsg = new StringBuilder();
			errorMsg.append("Erro ao atualizar registro na tabela ");
			errorMsg.append(this.tableName);
			errorMsg.append(": ");
			errorMsg.append(e.toString());

			ret = new DataResult<Model>(false, errorMsg.toString(), null);
		}

		return ret;
	}

	/**
	 * Cria a instância no banco de dados através de um insert.
	 * 
	 * @param pModel
	 *            Instância a ser salva.
	 * @param pSetIndexAutoIncrementIfNecessary
	 *            Auto incremento da chave primária caso necessário. Obs.
	 *            Verdadeiro irá tentar preencher a coluna ID caso seja
	 *            auto-increment.
	 * @return Resultado da operação.
	 */
	public DataResult<Model> create(final Model pModel,
			final boolean pSetIndexAutoIncrementIfNecessary) {
		DataResult<Model> ret;

		try {
			SQLiteDatabase bd = getDataBaseManager().getSqLiteDatabase();

			if (this.createListener != null) {
				createListener.beforeCreate(pModel);
			}

			ContentValues cv = new ContentValues();

			setContentValuesToCreateOrUpdate(pModel, cv);

			// insertOrThrow raises on a constraint failure, and that error is turned into a failed
			// result. The row id is applied to the model only when requested and when the model
			// implements AutoIncrementIndex.
			long id = bd.insertOrThrow(this.tableName, null, cv);

			if (pSetIndexAutoIncrementIfNecessary
					&& pModel instanceof AutoIncrementIndex) {
				((AutoIncrementIndex) pModel)
						.setId((Long) Long.valueOf(String.valueOf(id)));
			}

			// afterCreate runs only after a successful insert; the returned result never carries
			// the model.
			if (this.createListener != null) {
				createListener.afterCreate(pModel);
			}

			ret = new DataResult<Model>(true, "", null);
		} catch (Exception e) {
			e.printStackTrace();

			final StringBuilder errorMsg = new StringBuilder();
			errorMsg.append("Erro ao inserir na tabela ");
			errorMsg.append(this.tableName);
			errorMsg.append(": ");
			errorMsg.append(e.toString());

			ret = new DataResult<Model>(false, errorMsg.toString(), null);
		}

		return ret;
	}

	/**
	 * Executa uma consulta através da string SQL passada como parêmetros.
	 * 
	 * @param pSqlQuery
	 *            Uma string com uma consulta SQL.
	 * @param pOffset
	 *            Offset da consulta em banco de dados.
	 * @param pLimit
	 *            Limite da consulta em banco de dados.
	 * @param pSimplifiedModel
	 *            Verdadeiro para gerar instâncias reduzidas, com apenas os
	 *            campos necessários, implementadas na subclasse especializada
	 *            pelo método devido.
	 * @return Resultado da consulta incluindo lista de instâncias encontradas.
	 */
	protected DataResult<Model> doQueryBySQL(final String pSqlQuery,
			final Integer pOffset, final Integer pLimit,
			final boolean pSimplifiedModel) {
		DataResult<Model> ret;

		Cursor c = null;
		StringBuilder sql = new StringBuilder(pSqlQuery);

		try {

			// A LIMIT is added only when formatLimit returns a non-empty string, so a null or
			// negative limit leaves the query unbounded.
			String limit = formatLimit(pOffset, pLimit);

			if (!TextUtils.isEmpty(limit)) {
				sql.append(" LIMIT ");
				sql.append(limit);
			}

			SQLiteDatabase bd = getDataBaseManager().getSqLiteDatabase();

			c = bd.rawQuery(sql.toString(), null);

			ret = new DataResult<Model>(true, "", cursorToList(c,
					pSimplifiedModel));

		} catch (Exception e) {
			e.printStackTrace();

			final StringBuilder errorMsg = new StringBuilder();
			errorMsg.append("Erro ao executar consulta ");
			errorMsg.append(sql.toString());
			errorMsg.append(": ");
			errorMsg.append(e.toString());

			ret = new DataResult<Model>(false, errorMsg.toString(), null);
		} finally {

			closeCursor(c);
		}

		return ret;
	}

	/**
	 * Executa uma consulta através da string SQL passada como parâmetro.
	 * 
	 * @param pSqlQuery
	 *            Consulta SQL que realiza a operação.
	 * @param pSimplifiedModel
	 *            Verdadeiro para gerar o modelo de forma reduzida.
	 * @return Resultado da consulta.
	 */
	protected DataResult<Model> doQueryBySQL(final String pSqlQuery,
			final boolean pSimplifiedModel) {
		DataResult<Model> ret;
		Cursor c = null;

		try {
			SQLiteDatabase bd = getDataBaseManager().getSqLiteDatabase();

			c = bd.rawQuery(pSqlQuery, null);

			ret = new DataResult<Model>(true, "", cursorToList(c,
					pSimplifiedModel));
		} catch (Exception e) {
			e.printStackTrace();

			final StringBuilder errorMsg = new StringBuilder();
			errorMsg.append("Erro ao executar consulta ");
			errorMsg.append(pSqlQuery);
			errorMsg.append(": ");
			errorMsg.append(e.toString());

			ret = new DataResult<Model>(false, errorMsg.toString(), null);
		} finally {

			closeCursor(c);
		}

		return ret;
	}

	/**
	 * Executa uma consulta através da string SQL passada como parâmetro.
	 * 
	 * @param pSqlQuery
	 *            Consulta SQL que realiza a operação.
	 * @return Resultado da consulta.
	 */
	protected DataResult<Model> doQueryBySQL(final String pSqlQuery) {
		return doQueryBySQL(pSqlQuery, false);
	}

	/**
	 * Retorna uma lista de registros a partir de uma consulta SQL com
	 * argumentos de seleção.
	 * 
	 * @param pSqlQuery
	 *            Consulta SQL que realiza a operação.
	 * @param pSelectionArgs
	 *            Argumentos da consulta.
	 * @return Resultado da operação.
	 */
	protected DataResult<Model> retrieve(final String pSqlQuery,
			final String... pSelectionArgs) {
		DataResult<Model> ret;
		Cursor c = null;

		try {
			SQLiteDatabase bd = getDataBaseManager().getReadableDatabase();

			final List<Model> models = new ArrayList<Model>();

			c = bd.rawQuery(pSqlQuery, pSelectionArgs);

			models.addAll(cursorToList(c, false));

			ret = new DataResult<Model>(true, "", models);
		} catch (Exception e) {
			e.printStackTrace();

			final StringBuilder errorMsg = new StringBuilder();
			errorMsg.append("Erro ao consultar registro na tabela ");
			errorMsg.append(this.tableName);
			errorMsg.append(": ");
			errorMsg.append(e.toString());

			ret = new DataResult<Model>(false, errorMsg.toString(), null);
		} finally {

			closeCursor(c);
		}

		return ret;
	}

	/**
	 * Obtém os nomes das colunas a serem utilizadas em uma consulta reduzida.
	 * 
	 * @return Array com os nomes de colunas ou nulo.
	 */
	protected String[] getSimplifiedCollumnNames() {
		// Retorna nulo por padrão.
		return null;
	}

	/**
	 * Atualiza um registro na tabela.
	 * 
	 * @param pModel
	 *            Modelo do registro a ser atualizado.
	 * @param pCriteria
	 *            Critério de comparação para o update (deve vir com
	 *            preenchimento válido).
	 * @return Se a operação ocorreu com sucesso.
	 */
	protected DataResult<Model> update(final Model pModel,
			final Criteria pCriteria) {
		DataResult<Model> ret;

		try {
			ContentValues cv = new ContentValues();

			setContentValuesToCreateOrUpdate(pModel, cv);

			ret = update(cv, pCriteria);
		} catch (Exception e) {
			e.printStackTrace();

			final StringBuilder errorMsg = new StringBuilder();
			errorMsg.append("Erro ao atualizar registro na tabela ");
			errorMsg.append(this.tableName);
			errorMsg.append(": ");
			errorMsg.append(e.toString());

			ret = new DataResult<Model>(false, errorMsg.toString(), null);
		}

		return ret;
	}

	/**
	 * Deleta um determinado registro a partir de um Criteria de consulta.
	 * 
	 * @param pCriteria
	 *            Critério de seleção.
	 * @return Se a operação ocorreu com sucesso.
	 */
	protected DataResult<Model> delete(final Criteria pCriteria) {
		DataResult<Model> ret;
		List<Model> toBeDeleted = null;

		try {
			// Carrega os elementos se necessário.
			if (this.deletionListener != null) {
				final DataResult<Model> tempResult = retrieve(pCriteria);
				toBeDeleted = tempResult.getQueryResult();
				deletionListener.beforeDelete(toBeDeleted);
			}

			SQLiteDatabase bd = getDataBaseManager().getSqLiteDatabase();

			// A null criteria deletes every row in the table, and this path skips beforeDeleteAll
			// and afterDeleteAll.
			bd.delete(this.tableName, (pCriteria != null ? pCriteria.toString()
					: null), null);

			if (this.deletionListener != null) {
				deletionListener.afterDelete(toBeDeleted);
			}

			ret = new DataResult<Model>(true, "", null);
		} catch (Exception e) {
			e.printStackTrace();

			final StringBuilder errorMsg = new StringBuilder();
			errorMsg.append("Erro ao deletar registro na tabela ");
			errorMsg.append(this.tableName);
			errorMsg.append(": ");
			errorMsg.append(e.toString());

			ret = new DataResult<Model>(false, errorMsg.toString(), null);
		}

		return ret;
	}

	/**
	 * Retorna uma lista de registros de acordo com os critérios de busca
	 * definidos no objeto Criteria.
	 * 
	 * @param pCriteria
	 *            Critérios de consulta.
	 * @return Resultado da operação.
	 */
	protected DataResult<Model> retrieve(final Criteria pCriteria) {
		return retrieve(pCriteria, null);
	}

	/**
	 * Retorna uma lista de registros de acordo com os critérios de busca
	 * definidos no objeto Criteria.
	 * 
	 * @param pCriteria
	 *            Critérios de consulta.
	 * @param pLimit
	 *            Quantidade de resultados limites no retorno dos dados. Passe
	 *            nulo para retornar todos os dados disponíveis.
	 * @return Resultado da operação.
	 */
	protected DataResult<Model> retrieve(final Criteria pCriteria,
			final Integer pLimit) {
		return retrieve(pCriteria, null, pLimit);
	}

	/**
	 * Retorna uma lista de registros de acordo com os critérios de busca
	 * definidos no objeto Criteria.
	 * 
	 * @param pCriteria
	 *            Critérios de consulta.
	 * @param pOffset
	 *            Posição inicial da consulta no banco de dados. Nulo ou
	 *            negativo será tratado como 0.
	 * @param pLimit
	 *            Quantidade de resultados limites no retorno dos dados. Nulo
	 *            retorna todos os dados disponíveis.
	 * @return Resultado da operação.
	 */
	protected DataResult<Model> retrieve(final Criteria pCriteria,
			final Integer pOffset, final Integer pLimit) {
		return retrieve(pCriteria, false, pOffset, pLimit);
	}

	/**
	 * Retorna uma lista de registros de acordo com os critérios de busca
	 * definidos no objeto Criteria.
	 * 
	 * @param pCriteria
	 *            Critérios de consulta.
	 * @param pSimplifiedModel
	 *            Verdadeiro para gerar objetos reduzidos.
	 * @param pOffset
	 *            Posição inicial da consulta no banco de dados. Nulo ou
	 *            negativo será tratado como 0.
	 * @param pLimit
	 *            Quantidade de resultados limites no retorno dos dados. Nulo
	 *            retorna todos os dados disponíveis.
	 * @return Resultado da operação.
	 */
	protected DataResult<Model> retrieve(final Criteria pCriteria,
			final boolean pSimplifiedModel, final Integer pOffset,
			final Integer pLimit) {
		return retrieve(false, pCriteria, pSimplifiedModel, pOffset, pLimit);
	}

	/**
	 * Retorna uma lista de registros de acordo com os critérios de busca
	 * definidos no objeto Criteria.
	 * 
	 * @param pDistinct
	 *            Se apenas valores distintos serão retornados.
	 * @param pCriteria
	 *            Critérios de consulta.
	 * @param pSimplifiedModel
	 *            Verdadeiro para gerar objetos reduzidos.
	 * @param pOffset
	 *            Posição inicial da consulta no banco de dados. Nulo ou
	 *            negativo será tratado como 0.
	 * @param pLimit
	 *            Quantidade de resultados limites no retorno dos dados. Nulo
	 *            retorna todos os dados disponíveis.
	 * @return Resultado da operação.
	 */
	protected DataResult<Model> retrieve(final boolean pDistinct,
			final Criteria pCriteria, final boolean pSimplifiedModel,
			final Integer pOffset, final Integer pLimit) {
		return retrieve(pDistinct, null, pCriteria, pSimplifiedModel, pOffset,
				pLimit);
	}

	/**
	 * Retorna uma lista de registros de acordo com os critérios de busca
	 * definidos no objeto Criteria.
	 * 
	 * @param pDistinct
	 *            Se apenas valores distintos serão retornados.
	 * @param pColumns
	 *            Colunas a serem consultadas no momento.
	 * @param pCriteria
	 *            Critérios de consulta.
	 * @param pSimplifiedModel
	 *            Verdadeiro para gerar objetos reduzidos.
	 * @param pOffset
	 *            Posição inicial da consulta no banco de dados. Nulo ou
	 *            negativo será tratado como 0.
	 * @param pLimit
	 *            Quantidade de resultados limites no retorno dos dados. Nulo
	 *            retorna todos os dados disponíveis.
	 * @return Resultado da operação.
	 */
	protected DataResult<Model> retrieve(final boolean pDistinct,
			final String[] pColumns, final Criteria pCriteria,
			final boolean pSimplifiedModel, final Integer pOffset,
			final Integer pLimit) {
		DataResult<Model> ret;
		Cursor c = null;

		try {
			SQLiteDatabase bd = getDataBaseManager().getReadableDatabase();

			// A null or negative offset becomes 0; a null limit becomes -1, which formatLimit
			// turns into an empty clause, meaning no cap.
			Integer offset = pOffset == null || pOffset < 0 ? 0 : pOffset;
			Integer limit = pLimit == null ? -1 : pLimit;

			final List<Model> models = new ArrayList<Model>();
			final int defaultlimit = getDefaultLimit();

			int page = 0;
			boolean hasNextPage;

			// Page loop: each query asks for at most the default page size, so a null or negative
			// limit still reads in chunks. Example with default 100 and limit 250: queries of 100,
			// 100 and 50 at offsets 0, 100 and 200, then the loop stops because the last query
			// size is not the default.
			do {
				int queryLimit;
				// The remaining count is used only when it is smaller than one default page;
				// otherwise a full page is requested and the loop continues.
				if (limit != null && limit >= 0
						&& (limit - models.size()) < defaultlimit) {
					// Limite restante para a consulta
					queryLimit = limit - models.size();
				} else {
					// Paginação padrão.
					queryLimit = defaultlimit;
				}

				// The offset advances by whole default pages, and page is incremented inside the
				// expression, so each pass reads the next window after the caller's starting
				// offset.
				c = bd.query(pDistinct, this.tableName, pColumns,
						(pCriteria != null ? pCriteria.toString() : null), null,
						null, null, createOrderByClause(),
						formatLimit(offset + (page++ * defaultlimit),
								queryLimit));

				List<Model> ltemp = cursorToList(c, pSimplifiedModel);
				models.addAll(ltemp);

				// Faz uma nova consulta apenas se a página anterior veio
				// completa com o limite padrão de paginação.
				hasNextPage = ltemp.size() > 0 && ltemp.size() == queryLimit
						&& queryLimit == defaultlimit;
			} while (hasNextPage);

			// On success the list may be empty but is never null; on failure the query result is
			// null, so callers that read getQueryResult must check the flag first.
			ret = new DataResult<Model>(true, "", models);
		} catch (Exception e) {
			e.printStackTrace();

			final StringBuilder errorMsg = new StringBuilder();
			errorMsg.append("Erro ao consultar registro na tabela ");
			errorMsg.append(this.tableName);
			errorMsg.append(": ");
			errorMsg.append(e.toString());

			ret = new DataResult<Model>(false, errorMsg.toString(), null);
		} finally {

			closeCursor(c);
		}

		return ret;
	}

	/**
	 * Atualiza registros na tabela.
	 * 
	 * @param pCV
	 *            ContentValues a ser utilizada para update.
	 * @param pCriteria
	 *            Critério de comparação para o update (deve vir com
	 *            preenchimento válido).
	 * @return Se a operação ocorreu com sucesso.
	 */
	protected DataResult<Model> update(final ContentValues pCV,
			final Criteria pCriteria) {
		DataResult<Model> ret;

		try {
			SQLiteDatabase bd = getDataBaseManager().getSqLiteDatabase();

			// A null criteria updates every row in the table. The number of affected rows is
			// ignored, so matching zero rows still counts as success.
			bd.update(this.tableName, pCV, (pCriteria != null ? pCriteria
					.toString() : null), null);

			ret = new DataResult<Model>(true, "", null);

		} catch (Exception e) {
			e.printStackTrace();

			final StringBuilder errorMsg = new StringBuilder();
			errorMsg.append("Erro ao atualizar registro na tabela ");
			errorMsg.append(this.tableName);
			errorMsg.append(": ");
			errorMsg.append(e.toString());

			ret = new DataResult<Model>(false, errorMsg.toString(), null);
		}

		return ret;
	}
}
