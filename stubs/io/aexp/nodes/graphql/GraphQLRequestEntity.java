package io.aexp.nodes.graphql;

import com.google.gson.Gson;

import io.aexp.nodes.graphql.annotations.GraphQLArgument;
import io.aexp.nodes.graphql.annotations.GraphQLIgnore;
import io.aexp.nodes.graphql.annotations.GraphQLProperty;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the GraphQL client's request: the URL, the headers and the query text. The query
 * is built from the request class: each field (but those marked {@link GraphQLIgnore}, static or
 * transient) is a query field named by {@link GraphQLProperty} or by the Java name; a field of a
 * plain type (text, number, boolean, date, enum) is a leaf, a collection or array selects its
 * element type's fields, any other type selects its own fields. The arguments a field declares
 * take their values from the {@link Arguments} of its path; an argument with no value is left out.
 */
public class GraphQLRequestEntity {

	private static final Gson GSON = new Gson();

	private final URL url;
	private final Map<String, String> headers;
	private final String request;

	private GraphQLRequestEntity(URL url, Map<String, String> headers, String request) {
		this.url = url;
		this.headers = headers;
		this.request = request;
	}

	public static RequestBuilder Builder() {
		return new RequestBuilder();
	}

	public URL getUrl() {
		return url;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	/** The query text that is posted. */
	public String getRequest() {
		return request;
	}

	@Override
	public String toString() {
		return request;
	}

	/** Builder of a {@link GraphQLRequestEntity}. */
	public static class RequestBuilder {

		private String url;
		private Map<String, String> headers = Collections.emptyMap();
		private Class<?> requestClass;
		private final List<Arguments> arguments = new ArrayList<>();

		public RequestBuilder url(String url) {
			this.url = url;
			return this;
		}

		public RequestBuilder headers(Map<String, String> headers) {
			this.headers = headers;
			return this;
		}

		public RequestBuilder request(Class<?> requestClass) {
			this.requestClass = requestClass;
			return this;
		}

		public RequestBuilder arguments(List<Arguments> arguments) {
			this.arguments.addAll(arguments);
			return this;
		}

		public GraphQLRequestEntity build() throws MalformedURLException {
			if (requestClass == null) {
				throw new IllegalStateException("No request class given");
			}
			Map<String, Map<String, Object>> values = new HashMap<>();
			for (Arguments group : arguments) {
				Map<String, Object> byName = values.computeIfAbsent(group.getDotPath(), k -> new HashMap<>());
				for (Argument argument : group.getArguments()) {
					byName.put(argument.getKey(), argument.getValue());
				}
			}
			// Always prefixes the text with query, so this stub never sends a mutation, whereas
			// the library's builder can choose one through its request method.
			String query = "query " + selection(requestClass, "", values, new HashSet<>());
			return new GraphQLRequestEntity(new URL(url), new HashMap<>(headers), query);
		}

		private static String selection(Class<?> type, String path, Map<String, Map<String, Object>> values,
				Set<Class<?>> visiting) {
			if (!visiting.add(type)) {
				throw new IllegalArgumentException("Cyclic request type: " + type.getName());
			}
			StringBuilder out = new StringBuilder("{ ");
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
							|| field.isAnnotationPresent(GraphQLIgnore.class)) {
						continue;
					}
					GraphQLProperty property = field.getAnnotation(GraphQLProperty.class);
					String name = property != null ? property.name() : field.getName();
					String fieldPath = path.isEmpty() ? name : path + "." + name;
					out.append(name);
					if (property != null) {
						out.append(arguments(property.arguments(), values.get(fieldPath)));
					}
					Class<?> selected = selectedType(field);
					if (!isLeaf(selected)) {
						out.append(' ').append(selection(selected, fieldPath, values, visiting));
					}
					out.append(' ');
				}
			}
			visiting.remove(type);
			return out.append('}').toString();
		}

		private static String arguments(GraphQLArgument[] declared, Map<String, Object> given) {
			StringBuilder out = new StringBuilder();
			for (GraphQLArgument argument : declared) {
				if (given == null || !given.containsKey(argument.name())) {
					continue;
				}
				out.append(out.length() == 0 ? "(" : ", ").append(argument.name()).append(": ")
						.append(value(given.get(argument.name())));
			}
			return out.length() == 0 ? "" : out.append(')').toString();
		}

		private static String value(Object value) {
			if (value == null || value instanceof Number || value instanceof Boolean) {
				return String.valueOf(value);
			}
			if (value instanceof Enum) {
				return ((Enum<?>) value).name();
			}
			if (value instanceof Collection) {
				StringBuilder out = new StringBuilder("[");
				for (Object item : (Collection<?>) value) {
					out.append(out.length() == 1 ? "" : ", ").append(value(item));
				}
				return out.append(']').toString();
			}
			return GSON.toJson(value.toString());
		}

		private static Class<?> selectedType(Field field) {
			Class<?> type = field.getType();
			if (type.isArray()) {
				return type.getComponentType();
			}
			if (Collection.class.isAssignableFrom(type)) {
				Type generic = field.getGenericType();
				if (generic instanceof ParameterizedType) {
					Type element = ((ParameterizedType) generic).getActualTypeArguments()[0];
					if (element instanceof Class) {
						return (Class<?>) element;
					}
					if (element instanceof ParameterizedType) {
						return (Class<?>) ((ParameterizedType) element).getRawType();
					}
				}
				return String.class;
			}
			return type;
		}

		private static boolean isLeaf(Class<?> type) {
			return type.isPrimitive() || CharSequence.class.isAssignableFrom(type) || Number.class.isAssignableFrom(type)
					|| type == Boolean.class || type == Character.class || type.isEnum() || Date.class.isAssignableFrom(type);
		}
	}
}
