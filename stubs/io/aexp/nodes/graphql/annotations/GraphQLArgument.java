package io.aexp.nodes.graphql.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the GraphQL client's declaration of an argument a query field takes; its value
 * comes from the request's {@link io.aexp.nodes.graphql.Arguments}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface GraphQLArgument {

	// The annotation has only a name here; the library's annotation also has value, type and
	// optional.
	String name();
}
