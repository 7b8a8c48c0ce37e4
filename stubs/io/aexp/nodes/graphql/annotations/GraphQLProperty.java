package io.aexp.nodes.graphql.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the GraphQL client's naming of a query field (in place of the Java field's name)
 * and of the arguments it takes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface GraphQLProperty {

	String name();

	GraphQLArgument[] arguments() default {};
}
