/*
 * Builds the text of the compile diagnostics the validators report, as static String.format
 * helpers that return a message and report nothing themselves. A method is named as its enclosing
 * type's qualified name, '#', and the simple method name. A class is named by its qualified name
 * and a parameter by its simple name. Command- and flag-level messages take plain strings chosen
 * by the caller, such as the path leaf. The class holds no state and cannot be instantiated.
 */
package com.obneren.commandframework.processor;

import java.util.Locale;
import java.util.Objects;

import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.TypeMirror;

/**
 * Catalog of actionable compile error messages. Each message names the element/argument and says how to fix
 * it.
 */
final class Messages {

    /**
     * Private so the class is used only through its static methods.
     */
    private Messages() {
    }

    // --- method markers -------------------------------------------------------------------------

    static String ambiguousMarkers(ExecutableElement method) {
        // For method reload in demo.AdminCommand this gives "demo.AdminCommand#reload cannot be
        // both @Subcommand and @DefaultCommand."
        return String.format(
                "%s#%s cannot be both @Subcommand and @DefaultCommand.", owner(method), name(method));
    }

    /**
     * CommandTypeValidator tests visibility first, so a private static handler gets only this
     * message.
     */
    static String nonPublicCommandMethod(ExecutableElement method) {
        return String.format(
                "%s#%s is annotated as a command but is not public; command methods must be public instance methods.",
                owner(method), name(method));
    }

    static String invalidCommandMethod(ExecutableElement method) {
        return String.format(
                "%s#%s is annotated as a command but is static or abstract; command methods must be concrete instance methods.",
                owner(method), name(method));
    }

    // --- command class --------------------------------------------------------------------------

    static String blankCommandName(TypeElement command) {
        // Only the qualified class name is shown, since a blank value has nothing to quote.
        return String.format("@Command on '%s' must declare a non-blank name.", command.getQualifiedName());
    }

    static String whitespaceCommandName(TypeElement command, String rootName) {
        // The offending value is quoted, e.g. "@Command value 'my cmd' on 'demo.Shop' cannot
        // contain whitespace."
        return String.format("@Command value '%s' on '%s' cannot contain whitespace.",
                rootName, command.getQualifiedName());
    }

    static String invalidRootAlias(TypeElement command, String reason) {
        // Callers pass reason without a final period because the format adds one. The reason
        // "duplicate alias 'x'" gives "Invalid @Command alias on 'demo.Shop': duplicate alias
        // 'x'."
        return String.format("Invalid @Command alias on '%s': %s.", command.getQualifiedName(), reason);
    }

    static String abstractCommandClass(TypeElement command) {
        return String.format(
                "@Command on '%s' must not be abstract; command classes must be concrete.",
                command.getQualifiedName());
    }

    static String invalidCommandType(TypeElement command, ElementKind kind) {
        // The kind is lower-cased with Locale.ROOT so the text does not vary with the default
        // locale; INTERFACE prints as "interface" and ANNOTATION_TYPE as "annotation_type".
        return String.format(
                "@Command on '%s' is not allowed on a %s; command classes must be concrete classes.",
                command.getQualifiedName(), kind.name().toLowerCase(Locale.ROOT));
    }

    // --- subcommands ----------------------------------------------------------------------------

    static String blankSubcommandName(ExecutableElement method) {
        // Only @Subcommand handlers reach this, because a default handler's leaf is the already
        // checked, non-blank root name.
        return String.format(
                "@Subcommand on %s#%s must declare a non-blank path.", owner(method), name(method));
    }

    static String duplicateSubcommand(String path, TypeElement command) {
        // path is in normalized form with single spaces, such as "admin reload", and may be an
        // alias rather than the primary path.
        return String.format("Duplicate @Subcommand path '%s' in '%s'.", path, command.getQualifiedName());
    }

    static String invalidSubcommandAlias(ExecutableElement method, String reason) {
        // Follows the same convention as invalidRootAlias: reason has no final period, and the
        // method is shown as owner#name.
        return String.format("Invalid @Subcommand alias on %s#%s: %s.", owner(method), name(method), reason);
    }

    static String multipleDefaultCommands(TypeElement command) {
        return String.format(
                "'%s' cannot have more than one @DefaultCommand method.", command.getQualifiedName());
    }

    static String noCommandMethods(TypeElement command) {
        return String.format(
                "'@Command' class '%s' must declare at least one @Subcommand or @DefaultCommand method.",
                command.getQualifiedName());
    }

    // --- field / arg annotations ----------------------------------------------------------------

    static String invalidRange(ExecutableElement method, String element) {
        // method is the handler that owns the argument and element its name; FlagChecks passes the
        // model's owner and name.
        return String.format("@Range on argument '%s' in %s#%s has min greater than max.",
                element, owner(method), name(method));
    }

    static String invalidLength(ExecutableElement method, String element) {
        // One message covers both failures FlagChecks tests: a negative min, or a min above max.
        return String.format(
                "@Length on argument '%s' in %s#%s has min greater than max or a negative bound.",
                element, owner(method), name(method));
    }

    static String conflictingAnnotations(VariableElement parameter) {
        // Names only the parameter; the annotations in the text are an example and are not read
        // from the element.
        return String.format(
                "Parameter '%s' carries mutually exclusive annotations (e.g. @Flag + @Argument).",
                name(parameter));
    }

    // --- runtime annotations --------------------------------------------------------------------

    static String badCooldown(ExecutableElement method) {
        // Used for zero and negative values alike.
        return String.format(
                "@Cooldown on %s#%s must declare a positive number of seconds.", owner(method), name(method));
    }

    static String cooldownTooLong(ExecutableElement method, long maxDays) {
        // maxDays is the whole-day figure the caller derives from the cooldown limit, printed with
        // %d.
        return String.format("@Cooldown on %s#%s cannot exceed %d days.", owner(method), name(method), maxDays);
    }

    static String asyncReturnsFuture(ExecutableElement method) {
        // The two literals are joined at compile time into one format string with two %s slots.
        return String.format(
                "@Async on %s#%s cannot be combined with a CompletionStage return; "
                        + "an @Async body runs off-thread and must return void or CommandResult.",
                owner(method), name(method));
    }

    // --- flags ----------------------------------------------------------------------------------

    static String flagBlankName(VariableElement parameter) {
        return String.format("@Flag on parameter '%s' must declare a name.", name(parameter));
    }

    static String flagBlankAlias(String flagName, String command) {
        // command is the leaf passed by FlagChecks, so the text shows the last path word rather
        // than the full path.
        return String.format("@Flag '%s' in command '%s' has a blank alias.", flagName, command);
    }

    static String flagBadForm(String flagName) {
        return String.format(
                "@Flag parameter '%s' must be boolean (switch) or Optional<T> (valued flag).", flagName);
    }

    static String optionalArgMisuse(VariableElement parameter) {
        return String.format(
                "@OptionalArg on parameter '%s' requires the parameter type to be Optional<T>.", name(parameter));
    }

    static String rawArgsUnsupportedType(VariableElement parameter, TypeMirror type) {
        // type is printed through %s, which uses the TypeMirror's toString form.
        return String.format(
                "@RawArgs on parameter '%s' must be String, String[] or List<String>, but was %s.",
                name(parameter), type);
    }

    static String selfIfMissingOnList(VariableElement parameter) {
        return String.format("@SelfIfMissing on parameter '%s' is not valid on List<T>.", name(parameter));
    }

    static String selfIfMissingBadType(VariableElement parameter, TypeMirror type) {
        return String.format(
                "@SelfIfMissing on parameter '%s' must target Player, OfflinePlayer, PlayerId or UUID, but was %s.",
                name(parameter), type);
    }

    static String positionalAfterSelfIfMissing(String argument, String command) {
        // The text names the command before the argument, so the values are formatted in the
        // reverse of the parameter order; the same holds for flagAfterGreedy, positionalAfterFlag,
        // argumentAfterGreedy and requiredAfterOptional.
        return String.format(
                "@SelfIfMissing argument must be the last positional in command '%s', but argument '%s' follows it.",
                command, argument);
    }

    static String blankTargetPermission(VariableElement parameter) {
        return String.format(
                "@TargetPermission on parameter '%s' must declare a permission node.", name(parameter));
    }

    static String badArgumentAlias(VariableElement parameter, String entry) {
        // entry is quoted exactly as written, so the user sees the alias string that lacks '=' or
        // ':'.
        return String.format(
                "@ArgumentAliases entry '%s' on parameter '%s' must use alias=canonical or alias:canonical.",
                entry, name(parameter));
    }

    static String duplicateArgumentAlias(VariableElement parameter, String alias) {
        return String.format(
                "@ArgumentAliases on parameter '%s' maps alias '%s' more than once.", name(parameter), alias);
    }

    static String optionalRaw(VariableElement parameter) {
        return String.format(
                "Optional parameter '%s' must declare a type argument, e.g. Optional<String>.", name(parameter));
    }

    static String optionalWildcard(VariableElement parameter) {
        return String.format(
                "Optional parameter '%s' must use a concrete type argument, e.g. Optional<String>.", name(parameter));
    }

    static String badSuggest(VariableElement parameter, TypeMirror type) {
        return String.format(
                "@Suggest on parameter '%s' must reference a SuggestionSource, but %s does not implement it.",
                name(parameter), type);
    }

    static String invalidRegex(VariableElement parameter, String detail) {
        // Unlike most messages this has no final period, because detail is the exception text
        // appended as is.
        return String.format("Invalid @Regex on parameter '%s': %s", name(parameter), detail);
    }

    static String listRaw(VariableElement parameter) {
        return String.format("List parameter '%s' must declare a concrete element type.", name(parameter));
    }

    static String listUnsupported(VariableElement parameter, TypeMirror element) {
        return String.format(
                "List parameter '%s' has unsupported element type %s (use String, a number, boolean, or an enum).",
                name(parameter), element);
    }

    // --- ordering -------------------------------------------------------------------------------

    static String greedyNotString(String element, String command, TypeMirror type) {
        return String.format(
                "Greedy argument '%s' in command '%s' must be a String, but was %s.",
                element, command, type);
    }

    static String rangeMisapplied(String element, String command, TypeMirror type) {
        // The type prints in its toString form, so a String argument shows as "java.lang.String".
        return String.format(
                "@Range on argument '%s' in command '%s' is only valid on int/long/double, not %s.",
                element, command, type);
    }

    static String constraintMisapplied(String element, String command, TypeMirror type) {
        return String.format(
                "@Regex/@Length on argument '%s' in command '%s' is only valid on String, not %s.",
                element, command, type);
    }

    static String unsupportedFlagType(String flagName, String command, TypeMirror type) {
        // The flag name gets a "--" prefix; flag "page" in command "list" gives "Flag '--page' in
        // command 'list' has unsupported value type ...".
        return String.format(
                "Flag '--%s' in command '%s' has unsupported value type %s "
                        + "(use String, a number, boolean, or an enum).",
                flagName, command, type);
    }

    static String duplicateFlag(String key, String command) {
        // key is whichever name or alias was registered second, so it may be an alias rather than
        // a primary flag name.
        return String.format("Duplicate flag name or alias '%s' in command '%s'.", key, command);
    }

    static String flagAfterGreedy(String flagName, String command) {
        return String.format(
                "A greedy argument and named flags both consume the rest of the line in command '%s'; "
                        + "flag '--%s' cannot follow a greedy argument.", command, flagName);
    }

    static String positionalAfterFlag(String element, String command) {
        return String.format(
                "Flags must be the last parameters in command '%s', but positional argument '%s' follows a flag.",
                command, element);
    }

    static String argumentAfterGreedy(String element, String command) {
        return String.format(
                "Greedy argument must be the last argument in command '%s', but '%s' follows it.",
                command, element);
    }

    static String requiredAfterOptional(String element, String command) {
        return String.format(
                "Optional arguments must be last in command '%s', but required argument '%s' follows an optional one.",
                command, element);
    }

    // --- helpers --------------------------------------------------------------------------------

    private static String name(VariableElement parameter) {
        // Simple names only; for methods the declaring type is added separately through owner.
        return parameter.getSimpleName().toString();
    }

    private static String name(ExecutableElement method) {
        return method.getSimpleName().toString();
    }

    private static String owner(ExecutableElement method) {
        // The cast holds because a method's enclosing element is the type that declares it;
        // requireNonNull fails at once if no enclosing element is present.
        TypeElement owner = (TypeElement) Objects.requireNonNull(method.getEnclosingElement());
        return owner.getQualifiedName().toString();
    }
}
