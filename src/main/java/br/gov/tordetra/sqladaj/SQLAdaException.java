/*
 * Checked exception for SQLADA client failures that keeps the SQLAdaErrorEnum it was built from,
 * so callers such as SQLAdaJ can recover its return code and text through getErrorEnum. Every
 * constructor starts the message with the enum's "code - message" text, adding " - " and a
 * complementary message when one is given, and can chain a cause.
 */
package br.gov.tordetra.sqladaj;

/**
 * Exceccoes lancadas por problemas na conexao com o SQLADA 
 * 
 */
public class SQLAdaException extends Exception
{
    private static final long serialVersionUID = 1L;

    private SQLAdaErrorEnum errorEnum;
    
    public SQLAdaException( SQLAdaErrorEnum errorMessageEnum )
    {
        super( errorMessageEnum.toString() );
        this.errorEnum = errorMessageEnum;
    }

    public SQLAdaException( SQLAdaErrorEnum errorMessageEnum, String complementaryMessage )
    {
        super( errorMessageEnum.toString() + " - " + complementaryMessage );
        this.errorEnum = errorMessageEnum;
    }

    public SQLAdaException( SQLAdaErrorEnum errorMessageEnum, Throwable cause )
    {
        super( errorMessageEnum.toString(), cause );
        this.errorEnum = errorMessageEnum;
    }

    public SQLAdaException( SQLAdaErrorEnum errorMessageEnum,
                            String complementaryMessage,
                            Throwable cause )
    {
        super( errorMessageEnum.toString()+" - "+complementaryMessage, cause );
        this.errorEnum = errorMessageEnum;
    }

    public SQLAdaErrorEnum getErrorEnum()
    {
        return this.errorEnum;
    }
}
