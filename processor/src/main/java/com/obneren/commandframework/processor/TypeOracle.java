/*
 * Classifies javax.lang.model type mirrors for an annotation processor and answers yes/no
 * questions about them. Primitives, boxed types and a fixed set of qualified names map onto
 * TypeCategory values. Most predicates go through category, which switches on the type kind and,
 * for declared types, checks for enums before comparing the qualified name. Other checks compare a
 * declared type's exact name, or test erased assignability against a contract type looked up
 * through Elements. optionalElement and listElement take the first type argument of a parameter's
 * declared type; when it is missing or unsupported they report an error through Diagnostics and
 * return null.
 */
package com.obneren.commandframework.processor;

import javax.lang.model.element.ElementKind;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.ArrayType;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.Elements;
import javax.lang.model.util.Types;

import org.jspecify.annotations.Nullable;

final class TypeOracle {

    private final Elements elements;
    private final Types types;

    TypeOracle(Elements elements, Types types) {
        this.elements = elements;
        this.types = types;
    }

    /**
     * A primitive and its box land in the same category, so int and Integer both give INT; arrays,
     * type variables, wildcards and void fall to OTHER.
     */
    TypeCategory category(TypeMirror type) {
        return switch (type.getKind()) {
            case INT -> TypeCategory.INT;
            case LONG -> TypeCategory.LONG;
            case DOUBLE -> TypeCategory.DOUBLE;
            case BOOLEAN -> TypeCategory.BOOLEAN;
            case FLOAT, SHORT, BYTE, CHAR -> TypeCategory.OTHER_SCALAR;
            case DECLARED -> declaredCategory((DeclaredType) type);
            default -> TypeCategory.OTHER;
        };
    }

    /**
     * The enum check comes first because an enum's qualified name would otherwise fall through to
     * OTHER.
     */
    private TypeCategory declaredCategory(DeclaredType type) {
        TypeElement element = (TypeElement) type.asElement();
        if (element.getKind() == ElementKind.ENUM) {
            return TypeCategory.ENUM;
        }
        return namedCategory(element.getQualifiedName().toString());
    }

    /**
     * Matching is exact on the qualified name, so implementations such as java.util.ArrayList give
     * OTHER rather than LIST.
     */
    private TypeCategory namedCategory(String qualifiedName) {
        return switch (qualifiedName) {
            case "java.lang.String" -> TypeCategory.STRING;
            case "java.lang.Integer" -> TypeCategory.INT;
            case "java.lang.Long" -> TypeCategory.LONG;
            case "java.lang.Double" -> TypeCategory.DOUBLE;
            case "java.lang.Boolean" -> TypeCategory.BOOLEAN;
            case "java.lang.Float", "java.lang.Short", "java.lang.Byte",
                    "java.lang.Character" -> TypeCategory.OTHER_SCALAR;
            case "java.util.UUID" -> TypeCategory.UUID;
            case "java.util.Optional" -> TypeCategory.OPTIONAL;
            case "java.util.List" -> TypeCategory.LIST;
            default -> TypeCategory.OTHER;
        };
    }

    boolean isString(TypeMirror type) {
        return category(type) == TypeCategory.STRING;
    }

    boolean isBoolean(TypeMirror type) {
        return category(type) == TypeCategory.BOOLEAN;
    }

    boolean isOptional(TypeMirror type) {
        return category(type) == TypeCategory.OPTIONAL;
    }

    boolean isList(TypeMirror type) {
        return category(type) == TypeCategory.LIST;
    }

    boolean isActor(TypeMirror type) {
        return isNamed(type, "com.obneren.commandframework.execution.CommandActor");
    }

    /**
     * UUID is caught through category, so only java.util.UUID itself qualifies; the other three
     * types need an exact name match.
     */
    boolean isSelfInjectable(TypeMirror type) {
        return category(type) == TypeCategory.UUID
                || isNamed(type, "com.obneren.commandframework.domain.value.PlayerId")
                || isNamed(type, "org.bukkit.entity.Player")
                || isNamed(type, "org.bukkit.OfflinePlayer");
    }

    /**
     * Accepts String, String[] and List<String>. List<Integer> fails isStringList, and a raw List
     * has no type arguments, so it fails as well.
     */
    boolean isRawArgsType(TypeMirror type) {
        if (isString(type)) {
            return true;
        }
        if (type.getKind() == TypeKind.ARRAY) {
            return isString(((ArrayType) type).getComponentType());
        }
        return isList(type) && isStringList(type);
    }

    private boolean isStringList(TypeMirror type) {
        return type instanceof DeclaredType declared
                && !declared.getTypeArguments().isEmpty()
                && isString(declared.getTypeArguments().get(0));
    }

    boolean isScheduler(TypeMirror type) {
        return isNamed(type, "com.obneren.commandframework.execution.CommandScheduler");
    }

    boolean isServiceContainer(TypeMirror type) {
        return isNamed(type, "com.obneren.commandframework.service.ServiceContainer");
    }

    boolean isSupportedFlagType(TypeMirror type) {
        return isScalarOrEnum(category(type));
    }

    /**
     * True only for known scalars other than INT, LONG and DOUBLE. For example, String, boolean,
     * float or UUID give true, while int gives false. OPTIONAL, LIST and OTHER also give false
     * because they are not known scalars.
     */
    boolean isRangeMisapplied(TypeMirror type) {
        TypeCategory category = category(type);
        return isKnownScalar(category) && category != TypeCategory.INT && category != TypeCategory.LONG
                && category != TypeCategory.DOUBLE;
    }

    /**
     * Every known scalar except String counts as misapplied. Types in the OPTIONAL, LIST or OTHER
     * categories give false.
     */
    boolean isConstraintMisapplied(TypeMirror type) {
        TypeCategory category = category(type);
        return isKnownScalar(category) && category != TypeCategory.STRING;
    }

    private boolean isScalarOrEnum(TypeCategory category) {
        return category == TypeCategory.STRING || category == TypeCategory.INT || category == TypeCategory.LONG
                || category == TypeCategory.DOUBLE || category == TypeCategory.BOOLEAN
                || category == TypeCategory.ENUM;
    }

    private boolean isKnownScalar(TypeCategory category) {
        return isScalarOrEnum(category) || category == TypeCategory.OTHER_SCALAR || category == TypeCategory.UUID;
    }

    /**
     * Both sides are erased, so a CompletableFuture<String> matches CompletionStage whatever its
     * type arguments. If the contract type cannot be resolved, the answer is false.
     */
    boolean isCompletionStage(TypeMirror type) {
        TypeElement contract = elements.getTypeElement("java.util.concurrent.CompletionStage");
        if (contract == null) {
            return false;
        }
        return types.isAssignable(types.erasure(type), types.erasure(contract.asType()));
    }

    /**
     * Uses the same erased-assignability test as isCompletionStage, so implementing classes match
     * too. It returns false when the interface is not on the processor's classpath.
     */
    boolean isSuggestionSource(TypeMirror type) {
        TypeElement contract = elements.getTypeElement(
                "com.obneren.commandframework.cache.SuggestionSource");
        if (contract == null) {
            return false;
        }
        return types.isAssignable(types.erasure(type), types.erasure(contract.asType()));
    }

    /**
     * Only the first type argument is used. A raw Optional gets the raw-type error, while a
     * wildcard, type variable or array argument fails the DECLARED check. Callers must handle the
     * null returned after an error is reported.
     */
    @Nullable
    TypeMirror optionalElement(VariableElement parameter, Diagnostics diagnostics) {
        TypeMirror argument = singleTypeArgument(parameter);
        if (argument == null) {
            diagnostics.error(parameter, Messages.optionalRaw(parameter));
            return null;
        }
        if (argument.getKind() != TypeKind.DECLARED) {
            diagnostics.error(parameter, Messages.optionalWildcard(parameter));
            return null;
        }
        return argument;
    }

    /**
     * Unlike optionalElement, the element must be a scalar or enum, so List<UUID> or
     * List<List<String>> is rejected with listUnsupported. Wildcards and type variables would also
     * map to OTHER and fail the category test, so both paths report the same message.
     */
    @Nullable
    TypeMirror listElement(VariableElement parameter, Diagnostics diagnostics) {
        TypeMirror argument = singleTypeArgument(parameter);
        if (argument == null) {
            diagnostics.error(parameter, Messages.listRaw(parameter));
            return null;
        }
        if (argument.getKind() == TypeKind.WILDCARD || argument.getKind() == TypeKind.TYPEVAR) {
            diagnostics.error(parameter, Messages.listUnsupported(parameter, argument));
            return null;
        }
        if (!isScalarOrEnum(category(argument))) {
            diagnostics.error(parameter, Messages.listUnsupported(parameter, argument));
            return null;
        }
        return argument;
    }

    /**
     * Returns null both for a non-declared type and for a raw declared type with no type
     * arguments.
     */
    private @Nullable TypeMirror singleTypeArgument(VariableElement parameter) {
        if (!(parameter.asType() instanceof DeclaredType declared)
                || declared.getTypeArguments().isEmpty()) {
            return null;
        }
        return declared.getTypeArguments().get(0);
    }

    /**
     * Non-declared types such as primitives or arrays never match, because the instanceof test
     * fails before the name is compared.
     */
    private boolean isNamed(TypeMirror type, String qualifiedName) {
        return type instanceof DeclaredType declared
                && ((TypeElement) declared.asElement()).getQualifiedName().contentEquals(qualifiedName);
    }
}
