/*
 * Checks one string value against the rules of a SharePoint field definition and throws a
 * SharePointInputValidationException with code BW-SharePoint-140002 at the first rule it breaks.
 * The checks run in a fixed order: the required check first, then URL form, then numeric parsing
 * and range, then membership in a closed choice list. The URL, numeric and choice checks are each
 * skipped when the value is null or empty, so an empty optional field passes.
 */
package com.tibco.plugin.sharepoint.activities.crud;

import com.tibco.pe.plugin.ActivityException;
import com.tibco.plugin.sharepoint.exceptions.SharePointInputValidationException;
import com.tibco.plugin.sharepoint.ws.om.enums.SPFieldType;
import com.tibco.plugin.sharepoint.ws.om.objects.SPField;
import com.tibco.plugin.sharepoint.ws.utils.SPStringUtils;

import java.util.List;

public class FieldValueValidator
{
    /**
     * Returns normally when the value passes. Because the first failure throws, a single call
     * reports only one broken rule, even if the value breaks several.
     */
    public void checkFieldValue(SPField f, String value) throws ActivityException
    {
        SPFieldType type = f.getType();
        
        // check Require
        if(f.isRequired() && ( SPStringUtils.IsNullOrEmpty(value) || value.trim().length() ==0))
        {
            // Whitespace-only text such as "  " counts as empty for a required field.
            throw new SharePointInputValidationException("BW-SharePoint-140002",
                    "The value of field "+f.getBWDisplayName()+" is invalid,it should not be empty");
        }
        
        // URL: an optional field left empty skips this check
        if(type.equals(SPFieldType.URL) && !SPStringUtils.IsNullOrEmpty(value))
        {
            if( ! SPStringUtils.isAbsoluteURL(value) )
            {
                throw new SharePointInputValidationException("BW-SharePoint-140002",
                        "The value of field "+f.getBWDisplayName()+" is invalid,it should start with 'http://' or 'https://'");
            }
            else if(f.isRequired() && (value.equalsIgnoreCase("http://") || value.equalsIgnoreCase("https://") ) )
            {
                throw new SharePointInputValidationException("BW-SharePoint-140002",
                        "The value of field "+f.getBWDisplayName()+" is invalid,it should be a valid URL");
            }
        }
        
        // Integer, Number,Currency  := check range
        if((type.equals(SPFieldType.Integer) || type.equals(SPFieldType.Number) || type.equals(SPFieldType.Currency))
                && !SPStringUtils.IsNullOrEmpty(value))
        {
            double number = 0;
            // An unparsable value is reported as "not a number"; a null or empty value in an
            // optional field skips this check.
            try{
                // Double parsing accepts forms such as "1e3" or "-5.5", so for Integer, Number and
                // Currency fields alike the range test below is the only numeric constraint
                // applied.
                number = Double.valueOf(value);
            }catch(Exception ex){
                throw new SharePointInputValidationException("BW-SharePoint-140002",
                        "The value of field "+f.getBWDisplayName()+" is invalid,it is should be a number");
            }
            
            
            // Both bounds are inclusive: with a range of 0 to 100, the values 0 and 100 pass and
            // 100.5 fails.
            if ( number < f.getMinRange() || number > f.getMaxRange())
            {
                String errorTemplate = "The value of field [%s] is invalid,it is should great than %s and less than %s";
                String error = String.format(errorTemplate, 
                        f.getBWDisplayName(),
                        f.getMinRange(),
                        f.getMaxRange());
                
                throw new SharePointInputValidationException("BW-SharePoint-140002", error);
            }
        }
        
        // Choice
        if(type.equals(SPFieldType.Choice) && !f.isFillInChoice() ) // radio, drop down
        {
            // Membership is an exact, case-sensitive List.contains match against the field's
            // choices.
            List<String> choice = f.getChoices();
            
            if ( !SPStringUtils.IsNullOrEmpty(value) && !choice.contains(value) )
            {
                String error = "The value of field "+f.getBWDisplayName()+" is invalid,it should in [";
                for (String option : choice)
                {
                    error += (option + ",");
                }
                // Drops the trailing comma so that choices A and B read "[A,B]". An empty choice
                // list appends nothing and ends as "[]".
                if ( error.endsWith(",") )
                {
                    error = error.substring(0, error.length() - 1);
                }
                error += "]";
                throw new SharePointInputValidationException("BW-SharePoint-140002", error);
            }
        }
        
        // Boolean
        if(type.equals(SPFieldType.Boolean))
        {
            
        }
        // MultiChoice
        if(type.equals(SPFieldType.MultiChoice))
        {
            
        }
        
        // Recurrence
        if(type.equals(SPFieldType.Recurrence))
        {
            
        }
        
        // User
        if(type.equals(SPFieldType.User))
        {
            
        }
        
        // WorkflowEventType
        if(type.equals(SPFieldType.WorkflowEventType))
        {
            
        }
        
        // WorkflowStatus
        if(type.equals(SPFieldType.WorkflowStatus))
        {
            
        }
        
    }
}
