-- Asset database bharti_axa_141.db (version 141): schema and rows, built by sqlite3 into assets/databases/.
PRAGMA user_version = 141;

CREATE TABLE KeyValueStore (Key TEXT PRIMARY KEY, Value TEXT);

CREATE TABLE Quotation (Id INTEGER PRIMARY KEY, CompanyQuoteId TEXT, QuotationId TEXT UNIQUE, ComboQuotationId TEXT,
  ParentId TEXT, QuotationDate TEXT DEFAULT CURRENT_TIMESTAMP, ProductId INTEGER, SolutionId INTEGER, SolutionType TEXT,
  InputString TEXT, OutputJSON TEXT, AgentId TEXT, RiderBiTableJson TEXT, CallbackJson TEXT, JourneyId INTEGER,
  SyncDateTime TEXT, CompanyQuoteIdSyncDateTime TEXT, InputJsonSyncDateTime TEXT);
CREATE TABLE ParentQuotation (Id INTEGER PRIMARY KEY, CustomID TEXT, AddedDate TEXT, SyncDateTime TEXT,
  InputString TEXT, OutputJson TEXT, CallbackJson TEXT);
CREATE TABLE TempBi (Id INTEGER PRIMARY KEY, ProductId INTEGER, PolicyYear INTEGER, Keyword TEXT, Value TEXT);
CREATE TABLE TempBiUlip (Id INTEGER PRIMARY KEY, ProductId INTEGER, PolicyYear INTEGER, Keyword TEXT, Value TEXT);
CREATE TABLE Journey_Details (JourneyId INTEGER PRIMARY KEY, AgentId TEXT, JourneyDate TEXT, SyncDateTime TEXT);
CREATE TABLE Journey_InputOutput (Id INTEGER PRIMARY KEY, JourneyId INTEGER, Keyword TEXT, Value TEXT);
CREATE TABLE Journey_TimeScale (Id INTEGER PRIMARY KEY, JourneyId INTEGER, ScreenName TEXT, StartTime TEXT, EndTime TEXT);

CREATE TABLE ChangedProductLogmaster (MasterId INTEGER PRIMARY KEY, WorkerUniqueKey TEXT, ApiName TEXT,
  DateTimeCalled TEXT, DateTimeFinish TEXT, Status TEXT);
CREATE TABLE ChangedProductDetails (Id INTEGER PRIMARY KEY, ProductId INTEGER, SyncStatus TEXT,
  ToBeDownloaded INTEGER, ToBeExecuted INTEGER, LastUpdateDate TEXT);
CREATE TABLE TestCases (Id INTEGER PRIMARY KEY, Pr_Id INTEGER, TestCaseName TEXT, InputString TEXT, OutputString TEXT);
CREATE TABLE PremiumRates (Id INTEGER PRIMARY KEY, ProductId INTEGER, Age INTEGER, PT INTEGER, PPT INTEGER, Rate REAL);

CREATE TABLE ProductMaster (ProductId INTEGER PRIMARY KEY, ParentID INTEGER, ProductName TEXT, ProductUIN TEXT,
  Platform INTEGER, Description TEXT, IsOnline INTEGER, Islive INTEGER, NewUI INTEGER, UlipUIN TEXT, UlipName TEXT,
  NonUlipName TEXT);
CREATE TABLE CompanyDefinedCategories (CompCat INTEGER PRIMARY KEY, CompCatName TEXT);
CREATE TABLE ProductCompanyCategories (Id INTEGER PRIMARY KEY, ProductId INTEGER, CompCat INTEGER);
CREATE TABLE ProductCategoryMap (ProductCategoryMapId INTEGER PRIMARY KEY, ProductId INTEGER, OptionId INTEGER,
  TypeId INTEGER, TaxGroup INTEGER);
CREATE TABLE ProductRiderMap (Id INTEGER PRIMARY KEY, ProductId INTEGER, RiderId INTEGER, Validation TEXT,
  UseRiderMode INTEGER, EvalSequence INTEGER, IsWOP INTEGER, WOPCalcIndividual INTEGER, WOPValIndividual INTEGER,
  WOPProducts TEXT, IsDiffFormula INTEGER);
CREATE TABLE ProductMode (Id INTEGER PRIMARY KEY, ProductId INTEGER, ModeId INTEGER, Multiplier REAL);
CREATE TABLE ModeMaster (ModeId INTEGER PRIMARY KEY, ModeName TEXT, Frequency INTEGER);
CREATE TABLE ProductOtherInfo (Id INTEGER PRIMARY KEY, ProductId INTEGER, KeyField TEXT, ValueField TEXT, IsDisplay TEXT);

CREATE TABLE FormulasSqlite (Id INTEGER PRIMARY KEY, ProductId INTEGER, FormulaKeyword TEXT, FormulaWithFunction TEXT,
  FormulaExtended TEXT, IsOutput INTEGER, OutputLoop INTEGER, IsIntermKw INTEGER, SumOrYrEnd INTEGER, RiderProdID INTEGER);
CREATE TABLE FormulasComplexSqlite (FormulaId INTEGER PRIMARY KEY, ProductId INTEGER, FormulaKeyword TEXT,
  FormulaExtended TEXT, ExecOrder INTEGER, ExtendedNoRep TEXT);
CREATE TABLE InputValidationFormulaSqlite (Id INTEGER PRIMARY KEY, ProductId INTEGER, FormulaKeyword TEXT,
  FormulaExtended TEXT, ErrorMessage TEXT);
CREATE TABLE ReverseCalcIO (Id INTEGER PRIMARY KEY, ProductId INTEGER, Input TEXT, Output TEXT);
CREATE TABLE InputOutputMaster (Id INTEGER PRIMARY KEY, ProductId INTEGER, PT INTEGER, PPT INTEGER, SA INTEGER,
  AnnualPremium INTEGER, ModalPremium INTEGER, MI INTEGER, SAMF INTEGER);
CREATE TABLE OptionMaster (OptionId INTEGER PRIMARY KEY, ProductId INTEGER, OptionLevelId INTEGER, OptionName TEXT,
  OptionParent TEXT, InputFieldName TEXT, InputFieldType TEXT, IsDefault INTEGER);
CREATE TABLE OptionLevelMaster (OptionLevelId INTEGER PRIMARY KEY, ProductId INTEGER, OptionLevelName TEXT);
CREATE TABLE InputKeywords (ID INTEGER PRIMARY KEY, ProductId INTEGER, KeywordName TEXT, IsMapped INTEGER,
  FieldType TEXT, FieldCaption TEXT, OnlyForUnderwriter INTEGER, DefaultValue TEXT);
CREATE TABLE InputKeywordValues (Id INTEGER PRIMARY KEY, ProductID INTEGER, KeywordName TEXT, ValueField TEXT, TextField TEXT);
CREATE TABLE DefaultKeywords (Id INTEGER PRIMARY KEY, Keyword TEXT, KwType TEXT, Sequence INTEGER);
CREATE TABLE PtPptMaster (ID INTEGER PRIMARY KEY, ProductId INTEGER, PtPptId INTEGER, PTDisplay TEXT, PTFormula TEXT,
  PPTDisplay TEXT, PPTFormula TEXT, OptionId INTEGER, PptName TEXT);
CREATE TABLE AgeProof (DocCode TEXT PRIMARY KEY, NSAP_Flag INTEGER, MinorFlag INTEGER);
CREATE TABLE RLSCode (Code TEXT PRIMARY KEY, RLSCode TEXT);

CREATE TABLE SAMaster (SAId INTEGER PRIMARY KEY, ProductId INTEGER, FromPt INTEGER, ToPt INTEGER, FromPpt INTEGER,
  ToPpt INTEGER, FromPtPptId INTEGER, ToPtPptId INTEGER, OptionId INTEGER, FromAge INTEGER, ToAge INTEGER,
  FromAnnualPremium REAL, ToAnnualPremium REAL, ModeId INTEGER, MinSA REAL, MaxSA REAL, Interval REAL);
CREATE TABLE UlipSAMaster (USAId INTEGER PRIMARY KEY, ProductId INTEGER, FromPt INTEGER, ToPt INTEGER, FromPPT INTEGER,
  ToPPT INTEGER, OptionId INTEGER, FromAge INTEGER, ToAge INTEGER, SAMultiLow REAL, SAMultiHigh REAL,
  PTMultiLow REAL, PTMultiHigh REAL);
CREATE TABLE MIMaster (MIId INTEGER PRIMARY KEY, ProductId INTEGER, FromPt INTEGER, ToPt INTEGER, FromPpt INTEGER,
  ToPpt INTEGER, FromPtPptId INTEGER, ToPtPptId INTEGER, OptionId INTEGER, FromAge INTEGER, ToAge INTEGER,
  FromAnnualPremium REAL, ToAnnualPremium REAL, ModeId INTEGER, MinMI REAL, MaxMI REAL, Interval REAL);
CREATE TABLE PremiumMaster (PremiumId INTEGER PRIMARY KEY, ProductId INTEGER, FromPt INTEGER, ToPt INTEGER,
  FromPpt INTEGER, ToPpt INTEGER, FromPtPptId INTEGER, ToPtPptId INTEGER, OptionId INTEGER, FromAge INTEGER,
  ToAge INTEGER, FromSA REAL, ToSa REAL, ModeId INTEGER, MinPremium REAL, MaxPremium REAL, Interval REAL);
CREATE TABLE AgeMaster (AgeMasterId INTEGER PRIMARY KEY, ProductId INTEGER, FromPt INTEGER, ToPt INTEGER,
  FromPpt INTEGER, ToPpt INTEGER, FromPtPptId INTEGER, ToPtPptId INTEGER, OptionId INTEGER, FromSA REAL, ToSA REAL,
  FromAnnualPremium REAL, ToAnnualPremium REAL, MinEntryAge INTEGER, MinEntryReference TEXT, MaxEntryAge INTEGER,
  MinMaturityAge INTEGER, MaxMaturityAge INTEGER);
CREATE TABLE InputValidation (Id INTEGER PRIMARY KEY, ProductId INTEGER, KeywordName TEXT, KeywordLabel TEXT,
  FromPt INTEGER, ToPt INTEGER, FromPpt INTEGER, ToPpt INTEGER, FromPtPptId INTEGER, ToPtPptId INTEGER,
  OptionId INTEGER, FromAge INTEGER, ToAge INTEGER, FromAnnualPremium REAL, ToAnnualPremium REAL, FromSA REAL,
  ToSA REAL, ModeId INTEGER, ErrorKeyword TEXT, MinValue REAL, MaxValue REAL, Interval REAL);
CREATE TABLE OptionValidation (Id INTEGER PRIMARY KEY, ProductId INTEGER, OptionId INTEGER, FromPt INTEGER,
  ToPt INTEGER, FromPpt INTEGER, ToPpt INTEGER, FromPtPptId INTEGER, ToPtPptId INTEGER, FromAge INTEGER,
  ToAge INTEGER, FromAnnualPremium REAL, ToAnnualPremium REAL, FromSA REAL, ToSa REAL, ModeId INTEGER,
  MinValue REAL, MaxValue REAL, Interval REAL);

CREATE TABLE FundMaster (FundId INTEGER PRIMARY KEY, CompanyId INTEGER, FundName TEXT, FundType TEXT, FundUIN TEXT,
  FMCBaseCharge REAL, GuaranteeCharge REAL, RiskLevel TEXT, FundIdRIY TEXT, ShortText TEXT);
CREATE TABLE FundMapping (Id INTEGER PRIMARY KEY, ProductId INTEGER, FundId INTEGER, Flag INTEGER);
CREATE TABLE FundStrategyMaster (StrategyId INTEGER PRIMARY KEY, ProductId INTEGER, StrategyName TEXT,
  ParentId INTEGER, IsInput INTEGER);
CREATE TABLE FundRuleMap (Id INTEGER PRIMARY KEY, FundRuleID INTEGER, StrategyId INTEGER);
CREATE TABLE FundAllocationRule (Id INTEGER PRIMARY KEY, FundRuleID INTEGER, FundId INTEGER, Percentage REAL);

CREATE TABLE OutputFormat (OutputId INTEGER PRIMARY KEY, ProductId INTEGER, PT TEXT, PPT TEXT, Options TEXT,
  OutputText TEXT, Disclaimer TEXT, OutputSummary TEXT, UlipSummaryText TEXT);
CREATE TABLE OutputSummaryConfig (Id INTEGER PRIMARY KEY, ProductId INTEGER, IsFromOutputText INTEGER);
CREATE TABLE OutputSummary (Id INTEGER PRIMARY KEY, ProductId INTEGER, OutputKeywordName TEXT, OutputKeyword TEXT,
  BI_Row TEXT, Display INTEGER, DisplayType TEXT, Section TEXT, OptionId TEXT, SectionHeading TEXT);

CREATE TABLE SourceMaster (SourceID INTEGER PRIMARY KEY, SourceName TEXT);
CREATE TABLE SubSourceMaster (SubSourceId INTEGER PRIMARY KEY, SubSourceName TEXT, SourceId INTEGER);
CREATE TABLE SourceProductMap (ID INTEGER PRIMARY KEY, SourceID INTEGER, ProductId INTEGER, SubSourceId INTEGER);
CREATE TABLE SourceInputValidation (Id INTEGER PRIMARY KEY, ProductId INTEGER, SourceName TEXT, SubSourceName TEXT,
  KeywordName TEXT, KeywordLabel TEXT, FromPT INTEGER, ToPT INTEGER, FromPPT INTEGER, ToPPT INTEGER,
  FromPPTId INTEGER, ToPPTId INTEGER, OptionId INTEGER, FromAge INTEGER, ToAge INTEGER, FromAnnPremium REAL,
  ToAnnPremium REAL, FromSA REAL, ToSA REAL, ModeId INTEGER, ErrorKeyword TEXT, MinValue REAL, MaxValue REAL);
CREATE TABLE SourcePtPptAllowed (Id INTEGER PRIMARY KEY, SourceName TEXT, SubSourceName TEXT, ProductId INTEGER,
  OptionId TEXT, FromPT INTEGER, ToPT INTEGER, FromPPT INTEGER, ToPPT INTEGER, PTPPTIDs TEXT);

INSERT INTO ProductMaster VALUES
  (1, 0, 'Sample Savings Plan', 'SAMPLE001N001V01', 1, 'Traditional savings plan', 0, 1, 1, NULL, NULL, NULL),
  (2, 0, 'Sample Unit Linked Plan', 'SAMPLE002L002V01', 4, 'Unit linked plan', 0, 1, 1, 'SAMPLE002L002V01', 'Sample Unit Linked Plan', NULL);
INSERT INTO CompanyDefinedCategories VALUES (1, 'Savings'), (2, 'Unit Linked');
INSERT INTO ProductCompanyCategories VALUES (1, 1, 1), (2, 2, 2);
INSERT INTO ChangedProductLogmaster VALUES (1, 'asset', 'GetChangedProductList', '2024-01-01 00:00:00', '2024-01-01 00:00:00', 'Success');
