/*
 * Answers the schema-driven builder's questions while it turns an AE message tree (MTree) into an
 * XML instance: which root, particle, namespace, occurrence count, typed value and type override
 * to use. Most answers read the builder's shared context stack (msgXiBuilder.context), whose
 * current entry holds a value, usually an MTree, and a kind that marks lists, association lists
 * and instances. getValue picks a handler by the schema type's category, and each handler converts
 * one message object into an Xs* value or returns null for nil. Type overrides are found by
 * mapping a tree's class name and directory prefix onto provider namespaces, and each answer,
 * including "no override", is cached. Association lists use a second stack: chooseNamespace pushes
 * the next entry, getRootComponent and getRootName read it, and getTypeOverride pops it, so
 * chooseNamespace must run first for each entry.
 */
package com.tibco.serializerutils;

import com.tibco.pe.util.ActivityInfo;
import com.tibco.pe.util.ConcurrentHashMap;
import com.tibco.sdk.MNode;
import com.tibco.sdk.MTree;
import com.tibco.sdk.metadata.MInterval;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsByte;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsDuration;
import com.tibco.xml.data.primitive.values.XsFloat;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsLong;
import com.tibco.xml.data.primitive.values.XsShort;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.data.primitive.values.XsUnsignedByte;
import com.tibco.xml.data.primitive.values.XsUnsignedInt;
import com.tibco.xml.data.primitive.values.XsUnsignedLong;
import com.tibco.xml.data.primitive.values.XsUnsignedShort;
import com.tibco.xml.factory.XmlInstanceChoices;
import com.tibco.xml.factory.XmlInstanceChoicesTypeOverride;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.impl.DefaultNamedComponent;
import com.tibco.xml.schema.impl.DefaultParticle;
import com.tibco.xml.schema.impl.DefaultType;
import com.tibco.xml.schema.parse.ae.AETypeName;
import com.tibco.xml.util.NameMangler;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;

public class MAETibrvInstanceChoice implements XmlInstanceChoices, XmlInstanceChoicesTypeOverride, MSerUtilsConstants
{
  /**
   * Builder that owns the context stack, the lastType/lastCategory lookup cache and the message
   * itself; set once in the constructor and read by nearly every method.
   */
  private MAETibrvMsgXiBuilder msgXiBuilder = null;
  /**
   * Charset name used by handleChars to decode char arrays; it starts as TibrvMsg's string
   * encoding.
   */
  protected String encoding = null;

  /**
   * Source of schema namespaces in which findComponentType and getSmTypeFromAeType look up AE
   * types by mangled local name.
   */
  protected SmNamespaceProvider m_nsProvider = null;

  // Tracks the current entry of an association list: chooseNamespace pushes
  // the name and type of the next entry, getTypeOverride pops it again.
  protected MXsiToAeContext m_assocContext = new MXsiToAeContext();

  /**
   * Grammar prefixes removed from a directory prefix by findComponentType; the two SEQ_OF_*
   * prefixes are tested before SEQUENCE_PREFIX because both begin with it.
   */
  public static final String CLASS_PREFIX = "/tibco/public/class";
  public static final String UNION_PREFIX = "/tibco/public/union";
  public static final String SEQUENCE_PREFIX = "/tibco/public/sequence";
  public static final String SEQ_OF_CLASS_PREFIX = "/tibco/public/sequence/ae/class";
  public static final String SEQ_OF_UNION_PREFIX = "/tibco/public/sequence/ae/union";

  /**
   * Trees whose directory prefix equals this exactly are scalar wrappers, resolved by class name
   * directly in AE_NAMESPACE.
   */
  private static final String SCALAR_AE_PREFIX = "/tibco/public/scalar/ae";
  /**
   * Base namespace of AE-derived schemas: primitive and scalar types sit directly in it, class
   * types in namespaces formed by appending a mangled directory path.
   */
  private static final String AE_NAMESPACE = "http://www.tibco.com/xmlns/ae2xsd/2002/05";

  /**
   * Qualified name of the foreign attribute that noTypeOverrideNeeded reads from a DefaultType.
   */
  private static final ExpandedName TYPENAME_ATTR = ExpandedName.makeName(AE_NAMESPACE, "typename");
  /**
   * Three-level cache, directory prefix to schema type to class name to override type, obtained
   * from ActivityInfo under the key "override".
   */
  private ConcurrentHashMap overrideCache = ActivityInfo.getConcurrentMap("override");
  /**
   * Sentinel stored in the cache to record "no override", so a cached negative answer (identity
   * with this object) differs from a cache miss (null).
   */
  private static SmType NO_OVERRIDE_TYPE = new DefaultType();

  /**
   * Constructor for MAETibrvInstanceChoice.
   */
  public MAETibrvInstanceChoice(MAETibrvMsgXiBuilder msgXiBuilder,
      SmNamespaceProvider nsProvider)
  {
    encoding = TibrvMsg.getStringEncoding(); // Default native format.
    this.msgXiBuilder = msgXiBuilder;
    m_nsProvider = nsProvider;
  }

  /**
   * @see com.tibco.xml.factory.XmlInstanceChoices#getRootComponent(Iterator)
   */
  public SmComponent getRootComponent(Iterator it) throws SmException
  {
    // Without a pending association entry there is no root to choose.
    if (m_assocContext.isEmpty())
      return null;
    // Type pushed by chooseNamespace for the current association entry; the first candidate with
    // the same name and component type 0 wins.
    SmType type = (SmType) m_assocContext.getValue();

    while (it.hasNext())
    {
      SmComponent component = (SmComponent) it.next();
      if (component.getName().equals(type.getName())
          && component.getComponentType() == 0)
        return component;
    }

    return null;
  }

  public ExpandedName getRootName(SmType type) throws SmException
  {
    if (m_assocContext.isEmpty())
      return null;
    // The root element is named after the current association entry's field name, mangled to a
    // valid XML name.
    return ExpandedName.makeName(NameMangler.mangle(m_assocContext.getName()));
  }

  /**
   * @see com.tibco.xml.factory.XmlInstanceChoices#getDataValue(SmDataComponent, SmType)
   */
  public String getDataValue(SmDataComponent datacomponent, SmType smtype) throws SmException
  {
    // No string form is given here; typed values are supplied by getValue.
    return null;
  }

  /**
   * @see com.tibco.xml.factory.XmlInstanceChoices#getValue(SmDataComponent, SmType)
   */
  public XmlTypedValue getValue(SmDataComponent datacomponent, SmType smtype) throws SmException
  {
    MXsiToAeContext context = msgXiBuilder.context;
    Object object = context.getValue();
    XmlTypedValue typedValue;

    // A missing value in the current context is returned as nil before any category lookup.
    if (object == null)
      return null;

    // The category is reused only when smtype is the identical object last categorised by the
    // builder; otherwise getCategory computes it.
    int k = (smtype == msgXiBuilder.lastType) ? msgXiBuilder.lastCategory : //
    msgXiBuilder.getCategory(smtype); // simple lookup optimization
    try {
      // Categories 13 and 14 both go to handleByte; any category not listed, such as 2, 3 or 27,
      // falls to handleAny, which only accepts Strings.
      switch (k)
      {
        case 0:// no type
          // Besides returning nil, handleInstance may redirect the context's fallback tree to a
          // "^null^" subtree, which getParticleOccurrence later reads.
          typedValue = handleInstance(context);
          break;
        case 1:
          typedValue = handleSequence(context);
          break;
        case 4:
          typedValue = handleUnion(context);
          break;
        case 7:
          typedValue = handleTime(object);
          break;
        case 9:
          typedValue = handleChars(object);
          break;
        case 10:
          typedValue = handleFixed(object); // MTree
          break;
        case 5:
          typedValue = handleAssoclist(context);
          break;
        case 11:
          typedValue = handleBinary(object);
          break;
        case 8:
          typedValue = handleDate(object);
          break;
        case 26:
          typedValue = handleDateTime(object);
          break;
        case 13:
          typedValue = handleByte(object);
          break;
        case 14:
          typedValue = handleByte(object);
          break;
        case 15:
          typedValue = handleShort(object);
          break;
        case 16:
          typedValue = handleInteger(object);
          break;
        case 12:
          typedValue = handleBoolean(object);
          break;
        case 17:
          typedValue = handleLong(object);
          break;
        case 23:
          typedValue = handleFloat(object);
          break;
        case 24:
          typedValue = handleDouble(object);
          break;
        case 18:
          typedValue = handleUnsignedByte(object);
          break;
        case 19:
          typedValue = handleUnsignedShort(object);
          break;
        case 20:
          typedValue = handleUnsignedInteger(object);
          break;
        case 21:
          typedValue = handleUnsignedLong(object);
          break;
        case 6:
          typedValue = handleInterval(object);
          break;
        case 22:
          typedValue = handleString(object);
          break;
        default:
          typedValue = handleAny(object);
      }
    } catch (Exception e) {
      // Handlers cast their input directly, so a value of an unexpected Java type surfaces here as
      // a ClassCastException wrapped in SmException, as do parse and encoding failures.
      throw new SmException(e);
    }
    return typedValue;
  }

  /**
   * @see com.tibco.xml.factory.XmlInstanceChoices#getParticleOccurrence(SmParticle)
   * The getParticleOccurrence(SmParticle) method returns the number of copies of the
   * specified wildcard particle to create in the message.
   */
  public int getParticleOccurrence(SmParticle particle) throws SmException
  {
    // The kind of the current context entry decides how the count is found: kinds 1 and 5 count
    // fields, kind 0 checks for one named field.
    MXsiToAeContext.ContextValues contextValues = msgXiBuilder.context.current();
    int i = contextValues.kind;
    if (i == 1 || i == 5)
    {
      // List-like nodes: the occurrence count is the number of fields of the
      // current node, without the class field and the optional index field.
      MTree currentNode = (MTree) contextValues.value;
      if (currentNode == null)
        return 0;

      // One field is the class field; e.g. a list tree with 5 fields including "^class^" and
      // "^idx^" gives 5 - 1 - 1 = 3 occurrences.
      int tibrvSize = currentNode.to_tibrvMsg().getNumFields() - 1;
      if (currentNode.getValue("^idx^") != null) {
        tibrvSize--; // will subtract off 1 more for the index.
      }

      return tibrvSize;
    }

    // The particle is read through DefaultParticle when it is one; both paths call the same term
    // and max-occurrence methods.
    DefaultParticle dp = (particle instanceof DefaultParticle) ? (DefaultParticle) particle : null;
    if (i == 0)
    {
      SmParticleTerm term = (dp != null) ? dp.getTerm() : particle.getTerm();
      String name = null;
      // For named terms the local part of the expanded name is used, otherwise the plain term
      // name.
      if (term instanceof DefaultNamedComponent) {
        ExpandedName nm = ((DefaultNamedComponent) term).getExpandedName();
        if (nm != null)
          name = nm.getLocalName();
      }
      else
        name = term.getName();

      if (name != null)
      {
        // Schema names are mangled while message field names are not, so the name is unmangled
        // before the lookup.
        name = NameMangler.unmangle(name);
        MTree tree = (MTree) contextValues.value;
        if (tree == null)
        {
          return 0;
        }

        // The field is looked up in the current value first and then in the context's fallback
        // tree; if neither holds it the particle is skipped with 0.
        Object elem = tree.getValue(name);
        if (elem == null)
        {
          tree = contextValues.tree;
          if (tree == null || tree.getValue(name) == null)
            return 0;
        }
        // The field's value is pushed onto the builder's message stack before the count is
        // returned, so the element's contents are built from that value.
        msgXiBuilder.pushToMsgStack(elem);
      }
    }

    // An unbounded particle is written once.
    int max = dp != null ? dp.getMaxOccurrence() : particle.getMaxOccurrence();
    // E.g. maxOccurs unbounded returns 1, while a bounded maxOccurs of 3 is returned as 3.
    if (max == Integer.MAX_VALUE)
      max = 1;
    return max;
  }

  /**
   * @see com.tibco.xml.factory.XmlInstanceChoices#chooseParticle(SmModelGroup)
   */
  public SmParticle chooseParticle(SmModelGroup smmodelgroup) throws SmException
  {
    // Returns the first particle, in model group order, whose unmangled term name is a field
    // present in the current tree; null when none is present or there is no tree.
    Iterator e = smmodelgroup.getParticles();
    while (e.hasNext())
    {
      SmParticle particle = (SmParticle) e.next();
      MTree tree = (MTree) msgXiBuilder.context.getValue();
      String name = particle.getTerm().getName();
      if (tree != null && tree.getValue(NameMangler.unmangle(name)) != null)
        return particle;
    }
    return null;
  }

  /**
   * @see com.tibco.xml.factory.XmlInstanceChoices#chooseNamespace(SmWildcard, boolean)
   * The chooseNamespace(SmWilcard, boolean) method returns the appropriate type namespace
   * for the element or namespace specified by the wildcard.
   */
  public String chooseNamespace(SmWildcard smwildcard, boolean flag) throws SmException
  {
    MXsiToAeContext context = msgXiBuilder.context;
    // Only association lists (kind 5) choose a namespace; elsewhere null is returned and nothing
    // is pushed.
    if (context.isEmpty() || context.getKind() != 5)
      return null;

    MTree tree = (MTree) context.getValue();
    Object treeObject = null;
    String childName = null;
    int position = 0;
    // Walks the tree's nodes, skipping "^class^" and "^idx^", to the first data node whose 1-based
    // position exceeds the context count; e.g. count 2 selects the third data node.
    for (Enumeration e = tree.getNodes(); e.hasMoreElements();)
    {
      MNode node = (MNode) e.nextElement();
      if (node.getName().equals("^class^")
          || node.getName().equals("^idx^"))
        continue;

      position++; // 1 based counting!
      if (position > context.getCount())
      {
        // Subtrees are kept as trees, while leaf nodes give their data so findComponentType can
        // map the Java type to an AE scalar.
        if (node instanceof MTree)
          treeObject = node;
        else
          treeObject = node.getData();
        childName = node.getName();
        break;
      }
    }

    SmType type = findComponentType(treeObject);
    // The entry is pushed with kind 99 even when no node was found or its type is unresolved, so
    // getTypeOverride always has one to pop.
    m_assocContext.push(childName, type, 99);

    // The namespace of the resolved type is the answer; null when the type could not be resolved.
    if (type != null)
      return type.getNamespace();

    return null;
  }

  /**
   * @see com.tibco.xml.factory.XmlInstanceChoices#getParticleTermChoices(SmParticleTerm)
   * The getParticleTermChoices(SmParticleTerm) method returns XmlInstanceChoices
   * that provide values for wildcard particles in the model we are processing.
   */
  public XmlInstanceChoices getParticleTermChoices(SmParticleTerm smparticleterm)
      throws SmException
  {
    // The same object answers for nested terms, so the context stack and caches carry through the
    // whole instance.
    return this;
  }

  /**
   * Walks derivedtype's base-type chain comparing by identity; a type is not derived from itself,
   * and null arguments give false.
   */
  public boolean isDerivedType(SmType basedon, SmType derivedtype)
  {
    if (basedon == null || derivedtype == null)
      return false;

    SmType base = derivedtype.getBaseType();
    while (base != null)
    {
      if (base == basedon)
        return true;
      base = base.getBaseType();
    }
    return false;
  }

  public SmType getSmTypeFromAeType(int category, Object oTree)
  {
    // Class trees name their type in "^class^", union trees in "^union^".
    String className = (String) ((MTree) oTree).getValue("^class^");
    if (className == null)
    {
      className = (String) ((MTree) oTree).getValue("^union^");
    }
    // E.g. directory prefix "/a/b", class "C" and category 4 give AETypeName("/a/b/C", "union");
    // category 1 gives "sequence", any other "class".
    String directoryPrefix = msgXiBuilder.getDirectoryPrefix((MTree) oTree) + "/"
        + className;

    String type = "class";
    if (category == 1)
      type = "sequence";
    else if (category == 4)
      type = "union";
    AETypeName typeName = new AETypeName(directoryPrefix, type);

    String localName = typeName.getMangledName();
    String namespace = typeName.getNamespace(false);

    // The type is looked up first in the namespace from getNamespace(false), then in the one from
    // getNamespace(true); component kind 0 is used in both.
    SmNamespace sns = m_nsProvider.getNamespace(namespace);
    SmType t = null;
    if (sns != null) {
      t = (SmType) sns.getComponent(0, localName);
    }
    if (t == null) {
      namespace = typeName.getNamespace(true);
      sns = m_nsProvider.getNamespace(namespace);
      if (sns != null) {
        t = (SmType) sns.getComponent(0, localName);
      }
    }
    return t;
  }

  public boolean noTypeOverrideNeeded(SmType smType, Object oTree)
  {
    String typeName = null;
    if (smType instanceof DefaultType) {
      // A DefaultType gives the typename attribute directly; other types have their foreign
      // attributes searched by local name.
      typeName = ((DefaultType) smType).getMetaForeignAttributeValue(TYPENAME_ATTR);
    }
    else {
      Iterator iterator = smType.getMetaForeignAttributes();
      if (iterator == null)
        return false;

      // The first "typename" attribute is used.
      while (iterator.hasNext()) {
        SmMetaForeignAttribute attribute = (SmMetaForeignAttribute) iterator.next();
        if (attribute.getName().equals("typename")) {
          typeName = attribute.getValue();
          break;
        }
      }
    }

    // Without a typename an override cannot be ruled out, so false sends the caller on to the full
    // lookup.
    if (typeName == null)
      return false;

    String directoryPrefix = msgXiBuilder.getDirectoryPrefix((MTree) oTree);
    String className = (String) ((MTree) oTree).getValue("^class^");
    if (className == null)
    {
      className = (String) ((MTree) oTree).getValue("^union^");
    }

    // Checks, without building a string, that typeName equals directoryPrefix + "/" + className;
    // e.g. prefix "/x/y" and class "Z" need a 6-character typename starting "/x/y", ending "Z",
    // with '/' at index 4.
    int prefixLen = directoryPrefix.length();
    int classLen = className.length();
    return (typeName.length() == (prefixLen + classLen + 1)
        && typeName.startsWith(directoryPrefix) && typeName.endsWith(className) && typeName
        .charAt(prefixLen) == '/');
  }

  private void cacheOverride(String directoryPrefix, SmType type, String className,
      SmType overrideType)
  {
    // Inner maps are created on first use; a later call for the same keys overwrites the stored
    // type.
    ConcurrentHashMap dirNSTypeMap = (ConcurrentHashMap) overrideCache.get(directoryPrefix);
    if (dirNSTypeMap == null) {
      dirNSTypeMap = new ConcurrentHashMap();
      overrideCache.put(directoryPrefix, dirNSTypeMap);
    }

    ConcurrentHashMap typeMap = (ConcurrentHashMap) dirNSTypeMap.get(type);
    if (typeMap == null) {
      typeMap = new ConcurrentHashMap();
      dirNSTypeMap.put(type, typeMap);
    }

    typeMap.put(className, overrideType);
  }

  /**
   * @see com.tibco.xml.factory.XmlInstanceChoicesTypeOverride#getTypeOverride(SmElement, SmType)
   * Method getTypeOverride. For AE, the real type must be calculated from the message,
   * e.g. a subclass of the schema type.
   */
  public SmType getTypeOverride(SmElement smElement, SmType smType)
  {
    MXsiToAeContext context = msgXiBuilder.context;
    MXsiToAeContext.ContextValues contextValues = context.current();
    boolean empty = context.isEmpty();
    // Inside an association list the type resolved by chooseNamespace is returned as is, possibly
    // null, and its entry popped, bypassing the cache.
    if (!empty && contextValues.kind == 5)
    {
      // We are in an association list.
      SmType assocType = (SmType) m_assocContext.getValue();
      m_assocContext.pop();
      return assocType;
    }

    int k = (smType == msgXiBuilder.lastType) ? msgXiBuilder.lastCategory : msgXiBuilder
        .getCategory(smType); // simple lookup optimization

    // Only categories 0 to 4 continue to the message-based lookup; category 27 within a context
    // resolves the child's runtime type directly without caching, and every other category has no
    // override.
    if (k != 0 && k != 4 && k != 2 && k != 3 && k != 1)
    {
      if (!empty && k == 27)
      {
        Object treeChild = lookupNodeValue(smElement.getName(), contextValues);
        return findComponentType(treeChild);
      }
      return null;
    }

    // Otherwise, we can lookup based on type & msg pair.
    Object tree = null;
    // At the top level (empty context) the whole message is the tree; otherwise the element's
    // field, or list position, in the current node.
    if (empty)
      tree = msgXiBuilder.getMessage();
    else
      tree = lookupNodeValue(smElement.getName(), contextValues);
    if (tree == null)
      return null;

    String directoryPrefix = msgXiBuilder.getDirectoryPrefix((MTree) tree);
    String className = (String) ((MTree) tree).getValue("^class^");
    if (className == null)
    {
      className = (String) ((MTree) tree).getValue("^union^");
    }

    // lookup the cached overrides.
    SmType cachedOverrideType = null;
    // Cache key: directory prefix, then the schema type object, then the message's class or union
    // name.
    ConcurrentHashMap dirNSTypeMap = (ConcurrentHashMap) overrideCache.get(directoryPrefix);
    if (dirNSTypeMap != null)
    {
      // found a hit
      ConcurrentHashMap typeMap = (ConcurrentHashMap) dirNSTypeMap.get(smType);
      if (typeMap != null)
        // found an override type
        cachedOverrideType = (SmType) typeMap.get(className);
    }

    // Identity with the sentinel means an earlier call decided there is no override.
    if (cachedOverrideType == NO_OVERRIDE_TYPE)
      return null;
    if (cachedOverrideType != null)
      return cachedOverrideType;

    // The typename check comes first because it avoids the namespace search in findComponentType.
    if (noTypeOverrideNeeded(smType, tree))
    {
      cacheOverride(directoryPrefix, smType, className, NO_OVERRIDE_TYPE);
      return null;
    }

    SmType overrideType = findComponentType(tree);
    // An unresolved type is not cached, so the same search runs again on the next call.
    if (overrideType == null)
    {
      return null;
    }

    if (overrideType.equals(smType))
    {
      cacheOverride(directoryPrefix, smType, className, NO_OVERRIDE_TYPE);
      return null;
    }

    // Only a derived type of an instance is an override.
    if (k != 0 || !isDerivedType(smType, overrideType))
    {
      // E.g. schema type Base with message class Sub derived from Base and category 0 yields Sub;
      // for categories 1 to 4 a different found type is never returned.
      cacheOverride(directoryPrefix, smType, className, NO_OVERRIDE_TYPE);
      return null;
    }

    cacheOverride(directoryPrefix, smType, className, overrideType);
    return overrideType;
  }

  protected XmlTypedValue handleInstance(MXsiToAeContext context)
  {
    MTree tree = (MTree) context.getValue();
    if (tree != null)
    {
      // A "^null^" subtree becomes the context's fallback tree, from which getParticleOccurrence
      // reads fields missing in the value itself.
      MTree treeNull = (MTree) tree.getValue("^null^");
      if (treeNull != null)
      {
        context.setTree(treeNull);
      }
    }
    return null; // directed to xsi:nil
  }

  protected XmlTypedValue handleSequence(MXsiToAeContext context)
  {
    return null; // directed to xsi:nil
  }

  protected XmlTypedValue handleUnion(MXsiToAeContext context)
  {
    return null; // directed to xsi:nil
  }

  protected XmlTypedValue handleAssoclist(MXsiToAeContext context)
  {
    MTree tree = (MTree) context.getValue();
    if (tree != null)
    {
      MTree treeNull = (MTree) tree.getValue("^null^");
      if (treeNull != null)
      {
        context.setTree(treeNull);
      }
    }

    // Same "^null^" handling as handleInstance, but a fixed string value is returned instead of
    // nil.
    return new XsString("SomeValue");
  }

  protected XmlTypedValue handleAny(Object object)
  {
    // Non-string values of unknown categories give nil.
    if (object instanceof String)
      return handleString(object);
    return null; // directed to xsi:nil
  }

  protected XmlTypedValue handleByte(Object object)
  {
    // The wrapper type must match exactly; e.g. an Integer where a byte is expected gives nil, not
    // a narrowed value.
    if (object instanceof Byte) {
      return new XsByte((Byte) object);
    }
    return null; // directed to xsi:nil
  }

  protected XmlTypedValue handleShort(Object object)
  {
    if (object instanceof Short) {
      return new XsShort((Short) object);
    }
    return null; // directed to xsi:nil
  }

  protected XmlTypedValue handleInteger(Object object)
  {
    if (object instanceof Integer) {
      return new XsInt((Integer) object);
    }

    return null; // directed to xsi:nil
  }

  protected XmlTypedValue handleLong(Object object)
  {
    if (object instanceof Long) {
      return new XsLong((Long) object);
    }
    return null; // directed to xsi:nil
  }

  protected XmlTypedValue handleUnsignedByte(Object object)
  {
    if (object instanceof Byte) {
      // Both Byte and Short inputs are passed on as a short.
      return new XsUnsignedByte((short) ((Byte) object).byteValue());
    }
    else if (object instanceof Short) {
      return new XsUnsignedByte((Short) object);
    }
    return null; // directed to xsi:nil
  }

  protected XmlTypedValue handleUnsignedShort(Object object)
  {
    if (object instanceof Short) {
      return new XsUnsignedShort(((Short) object).shortValue());
    }
    else if (object instanceof Integer) {
      return new XsUnsignedShort(((Integer) object).intValue());
    }
    return null; // directed to xsi:nil
  }

  protected XmlTypedValue handleUnsignedInteger(Object object)
  {
    if (object instanceof Integer) {
      try {
        return new XsUnsignedInt(((Integer) object).intValue());
      }
      catch (NumberFormatException e) {
        // Negative values: use the unsigned bit pattern instead.
        long val = Long.parseLong(Integer.toBinaryString(((Integer) object).intValue()), 2);
        // E.g. Integer -1 gives a binary string of 32 ones, parsed in base 2 as 4294967295; this
        // path runs only when the int constructor throws NumberFormatException.
        return new XsUnsignedInt(val);
      }
    }
    else if (object instanceof Long) {
      // A Long value is passed to the unsigned int type as is.
      return new XsUnsignedInt(((Long) object).longValue());
    }

    return null; // directed to xsi:nil
  }

  protected XmlTypedValue handleUnsignedLong(Object object)
  {
    if (object instanceof Long) {
      // Only a Long is accepted for unsigned long.
      return new XsUnsignedLong(((Long) object));
    }
    return null; // directed to xsi:nil
  }

  protected XmlTypedValue handleString(Object object)
  {
    if (object instanceof String) {
      return new XsString((String) object);
    }
    return null; // directed to xsi:nil
  }

  protected XmlTypedValue handleTime(Object object) throws XmlAtomicValueParseException
  {
    MTree timeTree = (MTree) object;
    // Time values arrive as an MTree whose "^class^" is "time" and whose "^value^" string is
    // parsed as xs:time; a tree without "^class^" fails here and getValue wraps the error.
    if (timeTree.getValue("^class^").equals("time"))
    {
      final String sTime = (String) timeTree.getValue("^value^");
      return com.tibco.xml.data.primitive.values.XsTime.compile(sTime);
    }
    return null; // directed to xsi:nil
  }

  protected XmlTypedValue handleInterval(Object object) throws XmlAtomicValueParseException
  {
    MTree timeTree = (MTree) object;
    // Intervals are trees of class "interval" whose "^value^" string is parsed as an xs:duration.
    if (timeTree.getValue("^class^").equals("interval"))
    {
      String sTime = (String) timeTree.getValue("^value^");
      return XsDuration.compile(sTime);
    }
    return null; // directed to xsi:nil
  }

  protected XmlTypedValue handleDateTime(Object object) throws XmlAtomicValueParseException
  {
    Date dateTime = (Date) object;
    if (dateTime instanceof Date)
    {
      // Calendar.getInstance uses the default time zone, so the fields are local wall-clock
      // values.
      Calendar cal = Calendar.getInstance();
      cal.setTime(dateTime);
      final int year = cal.get(Calendar.YEAR);
      // Calendar months count from 0, hence the + 1.
      final int month = cal.get(Calendar.MONTH) + 1;
      final int day = cal.get(Calendar.DAY_OF_MONTH);
      final int hour = cal.get(Calendar.HOUR_OF_DAY);
      final int minute = cal.get(Calendar.MINUTE);
      final BigDecimal millis = BigDecimal.valueOf(cal.get(Calendar.MILLISECOND));
      // Milliseconds become the fraction of the seconds; e.g. 7 s and 250 ms give 7 + 0.250 =
      // 7.250.
      final BigDecimal second = BigDecimal.valueOf(cal.get(Calendar.SECOND)).add(
          millis.movePointLeft(3));

      // The time zone is not carried over.
      return new XsDateTime(year, month,
          day, hour, minute, second);
    }
    return null; // directed to xsi:nil
  }

  protected XmlTypedValue handleDate(Object object) throws XmlAtomicValueParseException
  {
    MTree timeTree = (MTree) object;
    // Dates are trees of class "date" whose "^value^" string is parsed as xs:date.
    if (timeTree.getValue("^class^").equals("date"))
    {
      String time = (String) timeTree.getValue("^value^");
      return XsDate.compile(time);
    }
    return null; // directed to xsi:nil
  }

  protected XmlTypedValue handleChars(Object object) throws UnsupportedEncodingException
  {
    // The bytes hold a C-style, zero terminated string.
    byte bytes[] = (byte[]) object;
    // An empty array or a lone terminator both give the empty string.
    if (bytes.length == 0 || (bytes[0] == 0 && bytes.length == 1))
      return new XsString("");

    // Find the end of the string.
    int i = 0;
    // The guard above ensures bytes[0] exists; the scan stops at the first zero or the array's
    // end, e.g. 5 bytes whose third is zero keep the first 2.
    while (bytes[i] != 0)
    {
      i++;
      if (i >= bytes.length)
        break;
    }

    String converter = encoding;
    // "UTF-8" is passed as "UTF8"; other names are used as is, and an unsupported one throws
    // UnsupportedEncodingException, which getValue wraps.
    if (null != encoding && encoding.equals("UTF-8"))
      converter = "UTF8";
    return new XsString(new String(bytes, 0, i, converter));
  }

  protected XmlTypedValue handleFixed(Object object) throws XmlAtomicValueParseException
  {
    MTree tree = (MTree) object;
    String className = (String) tree.getValue("^class^");
    // Any class name starting with "fixed" is accepted, and its "^value^" string is parsed as
    // xs:decimal.
    if (className.startsWith("fixed"))
    {
      String s = (String) tree.getValue("^value^");
      return XsDecimal.compile(s);
    }
    return null; // directed to xsi:nil
  }

  protected XmlTypedValue handleBinary(Object object)
  {
    MTree tree = (MTree) object;
    final String className = (String) tree.getValue("^class^");
    // Any class name starting with "binary" is accepted, and the "^value^" bytes become
    // xs:base64Binary.
    if (className.startsWith("binary"))
    {
      byte[] bytes = (byte[]) tree.getValue("^value^");
      return new XsBase64Binary(bytes);
    }
    return null; // directed to xsi:nil
  }

  protected XmlTypedValue handleBoolean(Object object)
  {
    // Only an actual Boolean gives a value.
    if (object instanceof Boolean) {
      Boolean b = (Boolean) object;
      return new XsBoolean(b);
    }
    return null; // directed to xsi:nil
  }

  protected XmlTypedValue handleFloat(Object object)
  {
    // Float and double categories each need their exact wrapper type.
    if (object instanceof Float) {
      return new XsFloat(((Float) object).floatValue());
    }
    return null; // directed to xsi:nil
  }

  protected XmlTypedValue handleDouble(Object object)
  {
    if (object instanceof Double) {
      return new XsDouble(((Double) object).doubleValue());
    }
    return null; // directed to xsi:nil
  }

  private SmType findComponentType(Object o)
  {
    // Trees are resolved by class name and directory prefix through up to three namespaces; other
    // objects map by Java class to an AE scalar type in AE_NAMESPACE.
    if (o == null)
      return null;

    if (o instanceof MTree)
    {
      String directoryPrefix = msgXiBuilder.getDirectoryPrefix((MTree) o);
      if (directoryPrefix.equals(SCALAR_AE_PREFIX))
      {
        String localName = (String) ((MTree) o).getValue("^class^");
        SmNamespace sns = (SmNamespace) m_nsProvider.getNamespace(AE_NAMESPACE);
        // Scalar wrapper trees name their AE scalar type directly in "^class^".
        return (SmType) sns.getComponent(0, localName);
      }

      String className = (String) ((MTree) o).getValue("^class^");
      if (className == null)
      {
        className = (String) ((MTree) o).getValue("^union^");
      }
      String mangledName = NameMangler.mangle(className);

      // First attempt: only the directory prefix is mangled and appended to AE_NAMESPACE.
      String mangledNS = NameMangler.mangleNS(directoryPrefix);
      String localns = (new StringBuffer(1000)).append(AE_NAMESPACE).append(mangledNS)
          .toString();
      SmNamespace sns = m_nsProvider.getNamespace(localns);
      if (sns != null)
      {
        SmType t = (SmType) sns.getComponent(0, mangledName);
        if (t != null)
          return t;
      }

      // Strip the grammar part of the directory prefix and look again.
      String dirnoGrammar = null;
      // Second attempt: the grammar prefix is removed and the whole namespace string, base
      // included, is mangled.
      if (directoryPrefix.startsWith(CLASS_PREFIX))
        dirnoGrammar = directoryPrefix.substring(CLASS_PREFIX.length());
      else if (directoryPrefix.startsWith(UNION_PREFIX))
        dirnoGrammar = directoryPrefix.substring(UNION_PREFIX.length());
      else if (directoryPrefix.startsWith(SEQ_OF_CLASS_PREFIX))
        dirnoGrammar = directoryPrefix.substring(SEQ_OF_CLASS_PREFIX.length());
      else if (directoryPrefix.startsWith(SEQ_OF_UNION_PREFIX))
        dirnoGrammar = directoryPrefix.substring(SEQ_OF_UNION_PREFIX.length());
      else if (directoryPrefix.startsWith(SEQUENCE_PREFIX))
        dirnoGrammar = directoryPrefix.substring(SEQUENCE_PREFIX.length());

      localns = (new StringBuffer(1000)).append(AE_NAMESPACE).append(dirnoGrammar)
          .toString();
      mangledNS = NameMangler.mangleNS(localns);
      sns = m_nsProvider.getNamespace(mangledNS);
      if (sns != null)
      {
        SmType t = (SmType) sns.getComponent(0, mangledName);
        if (t != null)
          return t;
      }

      // Finally try the sequence namespace.
      localns = (new StringBuffer(1000)).append(AE_NAMESPACE).append("/sequence")
          .append(dirnoGrammar).toString();
      mangledNS = NameMangler.mangleNS(localns);
      sns = m_nsProvider.getNamespace(mangledNS);
      if (sns != null)
      {
        SmType t = (SmType) sns.getComponent(0, mangledName);
        if (t != null)
          return t;
      }

      return null;
    }

    String localns = AE_NAMESPACE;
    String localName = null;
    // byte[] is tested first and maps to the char-string type; a Java class not listed leaves
    // localName null.
    if (o instanceof byte[])
    {
      localName = "charString";
    }
    else if (o instanceof String)
      localName = "string";
    else if (o instanceof Boolean)
      localName = "boolean";
    else if (o instanceof Date)
      localName = "dateTime";
    else if (o instanceof Long)
      localName = "i8";
    else if (o instanceof Integer)
      localName = "i4";
    else if (o instanceof Short)
      localName = "i2";
    else if (o instanceof Byte)
      localName = "i1";
    else if (o instanceof Double)
      localName = "r8";
    else if (o instanceof Float)
      localName = "r4";
    else if (o instanceof MInterval)
      localName = "interval";
    return (SmType) m_nsProvider.getNamespace(localns).getComponent(0,
        localName);
  }

  /**
   * Returns the raw field value for an element; in lists (kind 1) the position replaces the name,
   * e.g. count 0 reads field "^1^" and count 2 reads "^3^".
   */
  private Object lookupNodeValue(String nodeName, MXsiToAeContext.ContextValues contextValues)
  {
    nodeName = NameMangler.unmangle(nodeName);
    // List entries are stored under their 1 based position.
    if (contextValues.kind == 1)
      nodeName = "^" + (contextValues.count + 1) + "^";

    MTree tree = (MTree) contextValues.value;
    // Without a current tree there is nothing to look up, so null is returned.
    if (tree != null)
      return tree.getValue(nodeName);

    return null;
  }

}
