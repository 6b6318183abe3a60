/*
 * Maps HTML tag names to the objects that handle them while a document is read. Each handler is
 * built the first time it is asked for and reused after that. Callers go through get, which checks
 * a per-factory cache and falls back to create. create is a long case-insensitive chain that
 * builds a new handler bound to the shared read context. Every handler made here gets the same
 * HtmlReadContext, so state one handler writes there, such as the current node or the cell font
 * state, is what the next handler reads. Tags outside the recognised set give null and are never
 * cached.
 */
package com.tf.cvcalc.filter.html.read;

import com.tf.common.filter.CssColors;

import java.util.Hashtable;
import java.util.Map;

/**
 * The class implements CssColors, but nothing in the code here refers to any member of that type.
 * Subclasses can widen or change the set of recognised tags by overriding create, and get caches
 * whatever an override returns, so the override needs no cache of its own. A factory is tied to
 * one context for its whole life. Every cached handler was built with that context, so reading
 * with a different context needs a new factory; otherwise the reused handlers would keep working
 * against the first context.
 */
public class HtmlReadTagHandlerFactory implements CssColors {

	/**
	 * The shared read context handed to every handler that create builds. It is protected so that
	 * an override of create in a subclass can pass the same instance to extra handlers. It is set
	 * once in the constructor and never reassigned here. A null context is not checked; it is
	 * simply passed along to each handler.
	 */
	protected HtmlReadContext context;
	/**
	 * Cache from the exact tagName string given to get to the handler built for it. It is a raw
	 * Hashtable, so keys and values are untyped and get does the cast to IHtmlHandler. Hashtable
	 * rejects null keys and null values, which is why get checks the result of create before
	 * storing it. The key is the caller's string as given, so differently cased spellings of one
	 * tag take separate entries, each with its own handler instance.
	 */
	private Map handlers;

	/**
	 * Builds an empty factory. No handler is created until get asks for one, so construction costs
	 * little and tags a document never uses are never built.
	 */
	public HtmlReadTagHandlerFactory(HtmlReadContext context) {
		this.context = context;
		// Each Hashtable call is synchronized, but get reads and writes in two separate calls. Two
		// threads asking for the same new tag at once could therefore each build a handler, with
		// the later put replacing the earlier entry, so the two callers would hold different
		// instances.
		this.handlers = new Hashtable();
	}

	/**
	 * Returns the handler for a tag, building it lazily and caching it, so every later request
	 * with the same string returns the identical instance. Because one instance serves every
	 * occurrence of that tag in the document, any field a handler keeps between calls carries over
	 * from one element to the next. Per-element data therefore belongs in the context or must be
	 * reset by the handler itself. Passing null fails inside Hashtable.get with a
	 * NullPointerException before create is reached. An empty string finds no handler and returns
	 * null.
	 */
	public IHtmlHandler get(String tagName) {
		// Exact, case-sensitive lookup. Example: get("TD") after get("td") misses here, even
		// though create would match both spellings. A second HtmlTdTagHandler is then built and
		// stored under "TD", and from then on each spelling keeps its own instance.
		IHtmlHandler ret = (IHtmlHandler) handlers.get(tagName);

		// A miss means either the tag has not been asked for yet or create does not know it. The
		// two cases are not told apart, and unknown tags are never stored, so they take this
		// branch on every call.
		if (ret == null) {
			// Goes through the overridable create, so handlers returned by a subclass override are
			// cached exactly like the built-in ones.
			ret = create(tagName);

			// This guard is needed because Hashtable.put throws NullPointerException on a null
			// value. Without it, the first unknown tag, for example "nobr", would abort reading
			// instead of returning null. The cost is that such a tag reruns the whole comparison
			// chain in create each time it appears, up to 91 string comparisons per element.
			if (ret != null) {
				// Stored under the caller's original spelling, not a normalised one. This is why
				// one tag can end up with several cached handlers when a document mixes cases,
				// such as "P" and "p".
				handlers.put(tagName, ret);
			}
		}

		// May be null, so callers must check before using the result. Any tag outside the list in
		// create comes back as null, including custom or namespaced names such as "o:p" and
		// misspelled ones.
		return ret;
	}

	/**
	 * Builds a fresh handler for one tag name, or returns null for an unrecognised one, without
	 * touching the cache. get is the caller that stores the result, so calling create directly
	 * always gives a new, uncached instance. Each handler built here gets the factory's context.
	 * The method is protected, so a subclass can test extra names and fall back to super.create
	 * for the rest.
	 */
	protected IHtmlHandler create(String tagName) {
		// One nested conditional compares the name against 91 tag names with equalsIgnoreCase and
		// returns a new handler for the first match, or null when none matches. Each test compares
		// the whole string, so order never changes which handler is chosen: "b" does not match
		// "br" or "button", and "base" and "basefont" are told apart whichever is tested first.
		// Order affects only speed, since a name near the end such as "tr" is compared against
		// every earlier entry. Case is ignored, so "TABLE" and "table" both give an
		// HtmlTableTagHandler. "html" maps to HtmlTagHandler and "frameset" to
		// HtmlFrameSetTaghandler. A new tag can be added as a branch anywhere before the final
		// null.
		return tagName.equalsIgnoreCase("address") ? new HtmlAddressTagHandler(
				context) : tagName.equalsIgnoreCase("applet") ? new HtmlAppletTagHandler(
				context)
				: tagName.equalsIgnoreCase("area") ? new HtmlAreaTagHandler(
						context)
						: tagName.equalsIgnoreCase("basefont") ? new HtmlBaseFontTagHandler(
								context)
								: tagName.equalsIgnoreCase("base") ? new HtmlBaseTagHandler(
										context)
										: tagName
												.equalsIgnoreCase("blockquote") ? new HtmlBlockQuoteTagHandler(
												context)
												: tagName
														.equalsIgnoreCase("center") ? new HtmlCenterTagHandler(
														context)
														: tagName
																.equalsIgnoreCase("div") ? new HtmlDivTagHandler(
																context)
																: tagName
																		.equalsIgnoreCase("dl") ? new HtmlDlTagHandler(
																		context)
																		: tagName
																				.equalsIgnoreCase("fieldset") ? new HtmlFieldSetTagHandler(
																				context)
																				: tagName
																						.equalsIgnoreCase("form") ? new HtmlFormTagHandler(
																						context)
																						: tagName
																								.equalsIgnoreCase("h1") ? new HtmlH1TagHandler(
																								context)
																								: tagName
																										.equalsIgnoreCase("h2") ? new HtmlH2TagHandler(
																										context)
																										: tagName
																												.equalsIgnoreCase("h3") ? new HtmlH3TagHandler(
																												context)
																												: tagName
																														.equalsIgnoreCase("h4") ? new HtmlH4TagHandler(
																														context)
																														: tagName
																																.equalsIgnoreCase("h5") ? new HtmlH5TagHandler(
																																context)
																																: tagName
																																		.equalsIgnoreCase("h6") ? new HtmlH6TagHandler(
																																		context)
																																		: tagName
																																				.equalsIgnoreCase("hr") ? new HtmlHrTagHandler(
																																				context)
																																				: tagName
																																						.equalsIgnoreCase("noscript") ? new HtmlNoScriptTagHandler(
																																						context)
																																						: tagName
																																								.equalsIgnoreCase("pre") ? new HtmlPreTagHandler(
																																								context)
																																								: tagName
																																										.equalsIgnoreCase("p") ? new HtmlPTagHandler(
																																										context)
																																										: tagName
																																												.equalsIgnoreCase("table") ? new HtmlTableTagHandler(
																																												context)
																																												: tagName
																																														.equalsIgnoreCase("ul") ? new HtmlUlTagHandler(
																																														context)
																																														: tagName
																																																.equalsIgnoreCase("ol") ? new HtmlOlTagHandler(
																																																context)
																																																: tagName
																																																		.equalsIgnoreCase("body") ? new HtmlBodyTagHandler(
																																																		context)
																																																		: tagName
																																																				.equalsIgnoreCase("caption") ? new HtmlCaptionTagHandler(
																																																				context)
																																																				: tagName
																																																						.equalsIgnoreCase("colgroup") ? new HtmlColGroupTagHandler(
																																																						context)
																																																						: tagName
																																																								.equalsIgnoreCase("col") ? new HtmlColTagHandler(
																																																								context)
																																																								: tagName
																																																										.equalsIgnoreCase("dd") ? new HtmlDdTagHandler(
																																																										context)
																																																										: tagName
																																																												.equalsIgnoreCase("del") ? new HtmlDelTagHandler(
																																																												context)
																																																												: tagName
																																																														.equalsIgnoreCase("dir") ? new HtmlDirTagHandler(
																																																														context)
																																																														: tagName
																																																																.equalsIgnoreCase("dt") ? new HtmlDtTagHandler(
																																																																context)
																																																																: tagName
																																																																		.equalsIgnoreCase("frameset") ? new HtmlFrameSetTaghandler(
																																																																		context)
																																																																		: tagName
																																																																				.equalsIgnoreCase("frame") ? new HtmlFrameTagHandler(
																																																																				context)
																																																																				: tagName
																																																																						.equalsIgnoreCase("head") ? new HtmlHeadTagHandler(
																																																																						context)
																																																																						: tagName
																																																																								.equalsIgnoreCase("iframe") ? new HtmlIFrameTagHandler(
																																																																								context)
																																																																								: tagName
																																																																										.equalsIgnoreCase("abbr") ? new HtmlAbbrTagHandler(
																																																																										context)
																																																																										: tagName
																																																																												.equalsIgnoreCase("acronym") ? new HtmlAcronymTagHandler(
																																																																												context)
																																																																												: tagName
																																																																														.equalsIgnoreCase("a") ? new HtmlATagHandler(
																																																																														context)
																																																																														: tagName
																																																																																.equalsIgnoreCase("bdo") ? new HtmlBdoTagHandler(
																																																																																context)
																																																																																: tagName
																																																																																		.equalsIgnoreCase("big") ? new HtmlBigTagHandler(
																																																																																		context)
																																																																																		: tagName
																																																																																				.equalsIgnoreCase("br") ? new HtmlBrTagHandler(
																																																																																				context)
																																																																																				: tagName
																																																																																						.equalsIgnoreCase("b") ? new HtmlBTagHandler(
																																																																																						context)
																																																																																						: tagName
																																																																																								.equalsIgnoreCase("button") ? new HtmlButtonTagHandler(
																																																																																								context)
																																																																																								: tagName
																																																																																										.equalsIgnoreCase("cite") ? new HtmlCiteTagHandler(
																																																																																										context)
																																																																																										: tagName
																																																																																												.equalsIgnoreCase("code") ? new HtmlCodeTagHandler(
																																																																																												context)
																																																																																												: tagName
																																																																																														.equalsIgnoreCase("dfn") ? new HtmlDfnTagHandler(
																																																																																														context)
																																																																																														: tagName
																																																																																																.equalsIgnoreCase("em") ? new HtmlEmTagHandler(
																																																																																																context)
																																																																																																: tagName
																																																																																																		.equalsIgnoreCase("font") ? new HtmlFontTagHandler(
																																																																																																		context)
																																																																																																		: tagName
																																																																																																				.equalsIgnoreCase("img") ? new HtmlImgTagHandler(
																																																																																																				context)
																																																																																																				: tagName
																																																																																																						.equalsIgnoreCase("input") ? new HtmlInputTagHandler(
																																																																																																						context)
																																																																																																						: tagName
																																																																																																								.equalsIgnoreCase("i") ? new HtmlITagHandler(
																																																																																																								context)
																																																																																																								: tagName
																																																																																																										.equalsIgnoreCase("kbd") ? new HtmlKbdTagHandler(
																																																																																																										context)
																																																																																																										: tagName
																																																																																																												.equalsIgnoreCase("label") ? new HtmlLabelTagHandler(
																																																																																																												context)
																																																																																																												: tagName
																																																																																																														.equalsIgnoreCase("map") ? new HtmlMapTagHandler(
																																																																																																														context)
																																																																																																														: tagName
																																																																																																																.equalsIgnoreCase("object") ? new HtmlObjectTagHandler(
																																																																																																																context)
																																																																																																																: tagName
																																																																																																																		.equalsIgnoreCase("q") ? new HtmlQTagHandler(
																																																																																																																		context)
																																																																																																																		: tagName
																																																																																																																				.equalsIgnoreCase("samp") ? new HtmlSampTagHandler(
																																																																																																																				context)
																																																																																																																				: tagName
																																																																																																																						.equalsIgnoreCase("script") ? new HtmlScriptTagHandler(
																																																																																																																						context)
																																																																																																																						: tagName
																																																																																																																								.equalsIgnoreCase("select") ? new HtmlSelectTagHandler(
																																																																																																																								context)
																																																																																																																								: tagName
																																																																																																																										.equalsIgnoreCase("small") ? new HtmlSmallTagHandler(
																																																																																																																										context)
																																																																																																																										: tagName
																																																																																																																												.equalsIgnoreCase("span") ? new HtmlSpanTagHandler(
																																																																																																																												context)
																																																																																																																												: tagName
																																																																																																																														.equalsIgnoreCase("s") ? new HtmlSTagHandler(
																																																																																																																														context)
																																																																																																																														: tagName
																																																																																																																																.equalsIgnoreCase("strike") ? new HtmlStrikeTagHandler(
																																																																																																																																context)
																																																																																																																																: tagName
																																																																																																																																		.equalsIgnoreCase("strong") ? new HtmlStrongTagHandler(
																																																																																																																																		context)
																																																																																																																																		: tagName
																																																																																																																																				.equalsIgnoreCase("sub") ? new HtmlSubTagHandler(
																																																																																																																																				context)
																																																																																																																																				: tagName
																																																																																																																																						.equalsIgnoreCase("sup") ? new HtmlSupTagHandler(
																																																																																																																																						context)
																																																																																																																																						: tagName
																																																																																																																																								.equalsIgnoreCase("textarea") ? new HtmlTextAreaTagHandler(
																																																																																																																																								context)
																																																																																																																																								: tagName
																																																																																																																																										.equalsIgnoreCase("tt") ? new HtmlTtTagHandler(
																																																																																																																																										context)
																																																																																																																																										: tagName
																																																																																																																																												.equalsIgnoreCase("u") ? new HtmlUTagHandler(
																																																																																																																																												context)
																																																																																																																																												: tagName
																																																																																																																																														.equalsIgnoreCase("var") ? new HtmlVarTagHandler(
																																																																																																																																														context)
																																																																																																																																														: tagName
																																																																																																																																																.equalsIgnoreCase("ins") ? new HtmlInsTagHandler(
																																																																																																																																																context)
																																																																																																																																																: tagName
																																																																																																																																																		.equalsIgnoreCase("isindex") ? new HtmlIsIndexTagHandler(
																																																																																																																																																		context)
																																																																																																																																																		: tagName
																																																																																																																																																				.equalsIgnoreCase("legend") ? new HtmlLegendTagHandler(
																																																																																																																																																				context)
																																																																																																																																																				: tagName
																																																																																																																																																						.equalsIgnoreCase("link") ? new HtmlLinkTagHandler(
																																																																																																																																																						context)
																																																																																																																																																						: tagName
																																																																																																																																																								.equalsIgnoreCase("li") ? new HtmlLiTagHandler(
																																																																																																																																																								context)
																																																																																																																																																								: tagName
																																																																																																																																																										.equalsIgnoreCase("menu") ? new HtmlMenuTagHandler(
																																																																																																																																																										context)
																																																																																																																																																										: tagName
																																																																																																																																																												.equalsIgnoreCase("meta") ? new HtmlMetaTagHandler(
																																																																																																																																																												context)
																																																																																																																																																												: tagName
																																																																																																																																																														.equalsIgnoreCase("noframes") ? new HtmlNoFramesTagHandler(
																																																																																																																																																														context)
																																																																																																																																																														: tagName
																																																																																																																																																																.equalsIgnoreCase("optgroup") ? new HtmlOptGroupTagHandler(
																																																																																																																																																																context)
																																																																																																																																																																: tagName
																																																																																																																																																																		.equalsIgnoreCase("option") ? new HtmlOptionTagHandler(
																																																																																																																																																																		context)
																																																																																																																																																																		: tagName
																																																																																																																																																																				.equalsIgnoreCase("param") ? new HtmlParamTagHandler(
																																																																																																																																																																				context)
																																																																																																																																																																				: tagName
																																																																																																																																																																						.equalsIgnoreCase("style") ? new HtmlStyleTagHandler(
																																																																																																																																																																						context)
																																																																																																																																																																						: tagName
																																																																																																																																																																								.equalsIgnoreCase("html") ? new HtmlTagHandler(
																																																																																																																																																																								context)
																																																																																																																																																																								: tagName
																																																																																																																																																																										.equalsIgnoreCase("tbody") ? new HtmlTBodyTagHandler(
																																																																																																																																																																										context)
																																																																																																																																																																										: tagName
																																																																																																																																																																												.equalsIgnoreCase("td") ? new HtmlTdTagHandler(
																																																																																																																																																																												context)
																																																																																																																																																																												: tagName
																																																																																																																																																																														.equalsIgnoreCase("tfoot") ? new HtmlTFootTagHandler(
																																																																																																																																																																														context)
																																																																																																																																																																														: tagName
																																																																																																																																																																																.equalsIgnoreCase("thead") ? new HtmlTHeadTagHandler(
																																																																																																																																																																																context)
																																																																																																																																																																																: tagName
																																																																																																																																																																																		.equalsIgnoreCase("th") ? new HtmlThTagHandler(
																																																																																																																																																																																		context)
																																																																																																																																																																																		: tagName
																																																																																																																																																																																				.equalsIgnoreCase("title") ? new HtmlTitleTagHandler(
																																																																																																																																																																																				context)
																																																																																																																																																																																				: tagName
																																																																																																																																																																																						.equalsIgnoreCase("tr") ? new HtmlTrTagHandler(
																																																																																																																																																																																						context)
																																																																																																																																																																																						: null;
	}
}
