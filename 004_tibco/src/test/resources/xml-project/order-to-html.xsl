<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:param name="customer"/>
    <xsl:output method="xml" encoding="UTF-8" indent="no"/>
    <xsl:template match="/order">
        <summary customer="{$customer}">
            <line><xsl:value-of select="concat(id, ' x ', qty)"/></line>
            <upper><xsl:value-of select="upper-case(id)"/></upper>
        </summary>
    </xsl:template>
</xsl:stylesheet>
